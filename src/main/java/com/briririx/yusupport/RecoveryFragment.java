/*
 * Shows recovery entries as a card list fetched through the API. A successful response is cached
 * in the GlobalData application object, so a recreated view reuses it without a network call.
 * onViewCreated picks the cache or starts a fetch, pull-to-refresh always fetches again, and both
 * fetch outcomes stop the spinner. Tapping a card replaces the container with an InfoFragment
 * carrying that entry, added to the back stack, unless the card is the no-data placeholder.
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

public class RecoveryFragment extends Fragment implements RecyclerViewAdapter.onCardImageClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv;
    private MainActivity mainActivity;
    private GlobalData globalData;
    private SwipeRefreshLayout swipeLayout;
    /** True from startLoader until the answer, so a spinner posted before the first layout can't start after it. */
    private boolean loading;

    public RecoveryFragment() {
        // Required empty public constructor
    }

    public static RecoveryFragment newInstance() {
        return new RecoveryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_recovery, null);

        // The cast requires the host to be MainActivity, whose shared fragment fields
        // cardImageClicked writes.
        mainActivity = (MainActivity) getActivity();

        swipeLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.recoveryRefresh);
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

        // The cast requires the application class to be GlobalData. The cache there outlives this
        // fragment, so switching away and back shows the cached list.
        globalData = (GlobalData) getActivity().getApplication();

        if (globalData.recoveryResponseModel != null) {
            initializeAdapter(globalData.recoveryResponseModel, false);
        } else {
            initializeData();
        }
    }

    private void initializeData() {
        //show the refresh animation
        startLoader();

        YuSupportApi yuSupportApi = new RestAdapterClass().getApiClassObject();
        yuSupportApi.getRecovery(new Callback<ResponseModel>() {
            @Override
            public void success(ResponseModel responseModel, Response response) {
                // A response whose success field isn't "true" changes nothing on screen; only the
                // spinner stops. Null data shows the placeholder model, which is not cached.
                if (responseModel.getSuccess().equalsIgnoreCase("true")) {
                    if (responseModel.getData() != null) {
                        initializeAdapter(responseModel, true);
                    } else {
                        initializeAdapter(Util.getEmptyModel(getContext()), false);
                    }
                }
                //remove refresh animation
                loading = false;
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the current list is kept if one is shown, so a failed refresh leaves
                // it in place; only an empty screen gets the placeholder.
                if (rv.getAdapter() == null) {
                    initializeAdapter(Util.getEmptyModel(getContext()), false);
                }
                //remove refresh animation
                loading = false;
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * shouldCopy is true only for real server data, so placeholders never enter the cache. The
     * ScaleInAnimationAdapter wrapper animates items scaling in.
     */
    private void initializeAdapter(ResponseModel responseModel, boolean shouldCopy) {
        if (shouldCopy) {
            globalData.recoveryResponseModel = responseModel;
        }
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(responseModel, getActivity(), this);
        rv.setAdapter(new ScaleInAnimationAdapter(adapter));
    }

    @Override
    public void cardImageClicked(Data data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        // The placeholder card is recognised by its name equalling the nodatafound string, and a
        // tap on it is ignored.
        if (!data.getName().equals(getString(R.string.nodatafound))) {
            mainActivity.fragment = InfoFragment.newInstance();
            mainActivity.fragment.setArguments(bundle);
            mainActivity.fragmentTransaction = getFragmentManager().beginTransaction();
            mainActivity.fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            mainActivity.fragmentTransaction.replace(R.id.frame_container, mainActivity.fragment);
            // The back-stack entry makes MainActivity.onBackPressed pop back to this list instead
            // of asking to exit.
            mainActivity.fragmentTransaction.addToBackStack(null);
            mainActivity.fragmentTransaction.commit();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh fetches again even when a cached response exists, and a successful response
        // overwrites the cache.
        initializeData();
    }

    /**
     * Starts the spinner. The post runs setRefreshing on the UI thread after pending layout,
     * instead of calling it directly here.
     */
    private void startLoader() {
        loading = true;
        //show the refresh animation
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(loading);
            }
        });
    }
}
