/*
 * Shows a list of cards from the tools-and-utilities API call in a RecyclerView with
 * pull-to-refresh. onCreateView wires the views, then onViewCreated either reuses the response
 * cached on the GlobalData application object or calls initializeData. initializeData starts the
 * spinner and sends an asynchronous request, and the callback builds the list through
 * initializeAdapter. That method also stores real data in the cache, so a recreated view skips the
 * network. Tapping a card swaps the host container to an InfoFragment for that item.
 */
package com.briririx.yusupport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briririx.yusupport.adapters.RecyclerViewAdapter;
import com.briririx.yusupport.adapters.RestAdapterClass;
import com.briririx.yusupport.api.YuSupportApi;
import com.briririx.yusupport.model.Data;
import com.briririx.yusupport.model.ResponseModel;
import com.briririx.yusupport.utils.GlobalData;
import com.briririx.yusupport.utils.Util;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ToolsUtilitiesFragment extends Fragment
        implements RecyclerViewAdapter.onCardImageClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv;
    private GlobalData globalData;
    private SwipeRefreshLayout swipeLayout;
    /** True from startLoader until the answer, so a spinner posted before the first layout can't start after it. */
    private boolean loading;
    private MainActivity mainActivity;

    public static ToolsUtilitiesFragment newInstance() {
        return new ToolsUtilitiesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied; the fragment manager attaches the returned view.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_tools_utilities, null);
        // The cast requires the host to be MainActivity, because cardImageClicked writes that
        // activity's fragment and transaction fields.
        mainActivity = (MainActivity) getActivity();
        swipeLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.toolsUtilitiesRefresh);
        swipeLayout.setColorSchemeResources(R.color.ColorPrimary);
        swipeLayout.setOnRefreshListener(this);
        rv = (RecyclerView) viewGroup.findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache lives on the Application object, which lasts as long as the process, so it
        // survives this fragment and its activity being recreated.
        globalData = (GlobalData) getActivity().getApplication();
        if (globalData.toolsUtilitiesResponseModel != null) {
            // Cached data is shown without any request, and shouldCopy is false because this model
            // already is the cache.
            initializeAdapter(globalData.toolsUtilitiesResponseModel, false);
        } else {
            initializeData();
        }
    }

    private void initializeData() {
        startLoader();
        // A new RestAdapter and HTTP client are built for every request.
        YuSupportApi yuSupportApi = new RestAdapterClass().getApiClassObject();
        yuSupportApi.getToolsUtilities(new Callback<ResponseModel>() {
            @Override
            public void success(ResponseModel responseModel, Response response) {
                // Only a success string equal to "true", ignoring case, changes the list; any
                // other answer leaves the adapter as it was but still stops the spinner.
                if (responseModel.getSuccess().equalsIgnoreCase("true")) {
                    if (responseModel.getData() != null) {
                        initializeAdapter(responseModel, true);
                    } else {
                        // The placeholder model is not cached, so the next time the view is
                        // created a fresh request is sent.
                        initializeAdapter(Util.getEmptyModel(getContext()), false);
                    }
                }
                // Clearing the flag before the spinner call means a startLoader runnable that has
                // not run yet sets refreshing to false rather than true.
                loading = false;
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list and the cache stay as they were. A first load shows the
                // placeholder list.
                if (rv.getAdapter() == null) {
                    initializeAdapter(Util.getEmptyModel(getContext()), false);
                }
                loading = false;
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * shouldCopy decides whether this model becomes the shared cache; only real server data passes
     * true.
     */
    private void initializeAdapter(ResponseModel responseModel, boolean shouldCopy) {
        if (shouldCopy)
            globalData.toolsUtilitiesResponseModel = responseModel;
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(responseModel, getActivity(), this);
        // Each call replaces the whole adapter, wrapped so items scale in as they appear.
        rv.setAdapter(new ScaleInAnimationAdapter(adapter));
    }

    @Override
    public void cardImageClicked(Data data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        // The placeholder list is recognized by an item named with the nodatafound string; tapping
        // it does nothing.
        if (!data.getName().equals(getString(R.string.nodatafound))) {
            mainActivity.fragment = InfoFragment.newInstance();
            mainActivity.fragment.setArguments(bundle);
            mainActivity.fragmentTransaction = getFragmentManager().beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit, so going back also
            // fades.
            mainActivity.fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
            mainActivity.fragmentTransaction.replace(R.id.frame_container, mainActivity.fragment);
            // With the back stack entry, Back returns to this list, and its recreated view is
            // filled from the cache.
            mainActivity.fragmentTransaction.addToBackStack(null);
            mainActivity.fragmentTransaction.commit();
        }
    }

    @Override
    public void onRefresh() {
        // A pull refetches even when the cache exists, and a successful answer overwrites the
        // cache.
        initializeData();
    }

    private void startLoader() {
        loading = true;
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                // Reads the flag when the runnable runs, not when it was posted.
                swipeLayout.setRefreshing(loading);
            }
        });
    }
}
