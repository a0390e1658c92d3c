/*
 * Lists apps and mods in a pull-to-refresh RecyclerView and opens an InfoFragment for a tapped
 * card. Data is first taken from appsModsResponseModel on the GlobalData application object. If
 * that is null, a getAppsMods request runs, and its callback fills the list, writes the cache only
 * for successful answers with data, and stops the spinner. The cache lives on the application, so
 * it outlives this fragment and is reused whenever the view is created again. Card taps replace
 * the frame_container content through MainActivity's shared fragment and fragmentTransaction
 * fields.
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

public class AppsModsfragment extends Fragment implements RecyclerViewAdapter.onCardImageClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv;
    private MainActivity mainActivity;
    private GlobalData globalData;
    private SwipeRefreshLayout swipeLayout;
    /** True from startLoader until the answer, so a spinner posted before the first layout can't start after it. */
    private boolean loading;

    public static AppsModsfragment newInstance() {
        return new AppsModsfragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the view is not attached here; the fragment manager places it in the
        // container.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_apps_mods, null);
        // This cast fails unless the host activity is MainActivity, whose public fields
        // cardImageClicked writes.
        mainActivity = (MainActivity) getActivity();

        swipeLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.appsModsRefresh);
        swipeLayout.setColorSchemeResources(R.color.ColorPrimary);
        swipeLayout.setOnRefreshListener(this);

        rv = (RecyclerView) viewGroup.findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        // Fixed size lets the RecyclerView skip relayouts when only its items change.
        rv.setHasFixedSize(true);

        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The application must be a GlobalData, which holds one cached model per section.
        globalData = (GlobalData) getActivity().getApplication();
        // A non-null cache is displayed without a request and is not copied again; a pull to
        // refresh is the only way to fetch once it is set.
        if(globalData.appsModsResponseModel != null) {
            initializeAdapter(globalData.appsModsResponseModel, false);
        } else {
            initializeData();
        }
    }

    private void initializeData() {
        startLoader();
        // Each request builds its own API object, and the answer comes back later in success or
        // failure.
        YuSupportApi yuSupportApi = new RestAdapterClass().getApiClassObject();
        yuSupportApi.getAppsMods(new Callback<ResponseModel>() {
            @Override
            public void success(ResponseModel responseModel, Response response) {
                // Only a success flag equal to "true", ignoring case, changes the list. Null data
                // then shows the Util.getEmptyModel placeholder without caching it, while any
                // other flag leaves the list as it was.
                if(responseModel.getSuccess().equalsIgnoreCase("true")) {
                    if(responseModel.getData() != null) {
                        initializeAdapter(responseModel, true);
                    } else {
                        initializeAdapter(Util.getEmptyModel(getContext()), false);
                    }
                }
                // Set false before stopping the spinner, so a startLoader runnable that runs late
                // cannot turn it back on.
                loading = false;
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure any list already shown stays, and a first load shows the placeholder list.
                if (rv.getAdapter() == null) {
                    initializeAdapter(Util.getEmptyModel(getContext()), false);
                }
                // Both outcomes end the same way, so the spinner stops whether or not the list
                // changed.
                loading = false;
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void initializeAdapter(ResponseModel responseModel, boolean shouldCopy) {
        if(shouldCopy) {
            // Only fresh server data reaches this branch, so the placeholder never overwrites the
            // cache.
            globalData.appsModsResponseModel = responseModel;
        }
        RecyclerViewAdapter rva = new RecyclerViewAdapter(responseModel, getActivity(), this);
        // A new animated wrapper replaces the old adapter each time, so items scale in again on
        // every load.
        rv.setAdapter(new ScaleInAnimationAdapter(rva));
    }

    @Override
    public void cardImageClicked(Data info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", info);

        // A card named with the nodatafound string is ignored; every other card opens its details.
        if(!info.getName().equals(getString(R.string.nodatafound))) {
            // The new fragment and its transaction are stored on MainActivity, which shares these
            // fields across sections.
            mainActivity.fragment = InfoFragment.newInstance();
            mainActivity.fragment.setArguments(bundle);

            mainActivity.fragmentTransaction = getFragmentManager().beginTransaction();

            // The four fades cover enter, exit, pop enter and pop exit.
            mainActivity.fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                    android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

            mainActivity.fragmentTransaction.replace(R.id.frame_container, mainActivity.fragment);
            // Added to the back stack so that Back returns to this list instead of leaving the
            // screen.
            mainActivity.fragmentTransaction.addToBackStack(null);
            mainActivity.fragmentTransaction.commit();
        }
    }

    @Override
    public void onRefresh() {
        // A pull always starts a new request, even when a cached list is on screen.
        initializeData();
    }

    private void startLoader() {
        loading = true;
        // Posting defers setRefreshing until the view is ready; the runnable reads loading at run
        // time, so a fast answer already cleared it.
        swipeLayout.post(new Runnable() {
                             @Override
                             public void run() {
                                 swipeLayout.setRefreshing(loading);
                             }
                         }
        );
    }
}
