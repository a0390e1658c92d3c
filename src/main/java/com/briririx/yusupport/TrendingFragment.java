/*
 * Shows the trending list from the API in a RecyclerView with pull-to-refresh, reusing a response
 * cached on the GlobalData application object when one exists. Otherwise initializeData starts the
 * spinner and requests the data asynchronously. The callback passes the result to
 * initializeAdapter, which rebuilds the list and caches only real data. A tap on a card opens an
 * InfoFragment carrying that item, replacing the host's container and adding a back stack entry.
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

public class TrendingFragment extends Fragment
        implements RecyclerViewAdapter.onCardImageClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv;
    private GlobalData globalData;
    private SwipeRefreshLayout swipeLayout;
    /** True from startLoader until the answer, so a spinner posted before the first layout can't start after it. */
    private boolean loading;
    private MainActivity mainActivity;

    public static TrendingFragment newInstance() {
        return new TrendingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the parent means the root's layout_ attributes are ignored; the fragment
        // manager adds the view itself.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_trending, null);
        // Must be a MainActivity, since card clicks set its fragment and fragmentTransaction
        // fields.
        mainActivity = (MainActivity) getActivity();
        swipeLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.trendingRefresh);
        swipeLayout.setColorSchemeResources(R.color.ColorPrimary);
        swipeLayout.setOnRefreshListener(this);
        rv = (RecyclerView) viewGroup.findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        // Tells the RecyclerView that its own size does not depend on the items, so changes to the
        // items need no re-measure of it.
        rv.setHasFixedSize(true);
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached responses are kept on the Application, so they outlast this fragment and its
        // activity for the life of the process.
        globalData = (GlobalData) getActivity().getApplication();
        if (globalData.trendingResponseModel != null) {
            // A cache hit sends no request; false avoids writing the cache back onto itself.
            initializeAdapter(globalData.trendingResponseModel, false);
        } else {
            initializeData();
        }
    }

    private void initializeData() {
        startLoader();
        // A fresh RestAdapter and OkHttp client are created on every load.
        YuSupportApi yuSupportApi = new RestAdapterClass().getApiClassObject();
        yuSupportApi.getTrending(new Callback<ResponseModel>() {
            @Override
            public void success(ResponseModel responseModel, Response response) {
                // Only a case-insensitive "true" updates the list; otherwise the old list stays
                // but the spinner is still turned off.
                if (responseModel.getSuccess().equalsIgnoreCase("true")) {
                    if (responseModel.getData() != null) {
                        initializeAdapter(responseModel, true);
                    } else {
                        // The empty-result placeholder is shown but not cached, so the next view
                        // creation asks the server again.
                        initializeAdapter(Util.getEmptyModel(getContext()), false);
                    }
                }
                // Resetting the flag first makes any still-pending startLoader runnable hide the
                // spinner instead of showing it.
                loading = false;
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request changes neither the list nor the cache. A first load shows the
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
     * Only true server data is cached; placeholders pass false.
     */
    private void initializeAdapter(ResponseModel responseModel, boolean shouldCopy) {
        if (shouldCopy)
            globalData.trendingResponseModel = responseModel;
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(responseModel, getActivity(), this);
        // The adapter is replaced outright on every call, wrapped in a scale-in item animation.
        rv.setAdapter(new ScaleInAnimationAdapter(adapter));
    }

    @Override
    public void cardImageClicked(Data data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        // Items whose name equals the nodatafound string are the placeholder and are not opened.
        if (!data.getName().equals(getString(R.string.nodatafound))) {
            mainActivity.fragment = InfoFragment.newInstance();
            mainActivity.fragment.setArguments(bundle);
            // The transaction is stored on MainActivity rather than kept local to this method.
            mainActivity.fragmentTransaction = getFragmentManager().beginTransaction();
            mainActivity.fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
            mainActivity.fragmentTransaction.replace(R.id.frame_container, mainActivity.fragment);
            // Back pops to this list, which the cache then refills without a request.
            mainActivity.fragmentTransaction.addToBackStack(null);
            mainActivity.fragmentTransaction.commit();
        }
    }

    @Override
    public void onRefresh() {
        // Pulling always refetches, and a successful answer replaces the cache.
        initializeData();
    }

    private void startLoader() {
        loading = true;
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                // Uses the flag's value when this runs, which may already be false.
                swipeLayout.setRefreshing(loading);
            }
        });
    }
}
