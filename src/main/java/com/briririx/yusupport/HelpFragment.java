/*
 * Shows the help list in a pull-to-refresh RecyclerView and opens an InfoFragment for a tapped
 * card. When onViewCreated runs, helpResponseModel on the GlobalData application object is used if
 * it is set. Otherwise a getHelp request starts, and its callback fills the list, caches only
 * successful answers with data, and hides the spinner. Since the cache lives on the application,
 * the list returns at once after Back or a later visit. Taps replace frame_container through
 * MainActivity's shared fragment and fragmentTransaction fields.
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

/* A fragment class to display Help Menu */

public class HelpFragment extends Fragment implements RecyclerViewAdapter.onCardImageClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv;
    private MainActivity mainActivity;
    private GlobalData globalData;
    private SwipeRefreshLayout swipeLayout;
    /** True from startLoader until the answer, so a spinner posted before the first layout can't start after it. */
    private boolean loading;

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and the fragment manager attaches it to the
        // container.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_help, null);
        // The cast needs MainActivity as host, because card taps write its fields.
        mainActivity = (MainActivity) getActivity();
        swipeLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.helpRefresh);
        swipeLayout.setColorSchemeResources(R.color.ColorPrimary);
        swipeLayout.setOnRefreshListener(this);

        rv = (RecyclerView) viewGroup.findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        // Item changes won't resize the RecyclerView, so it can skip relayouts.
        rv.setHasFixedSize(true);

        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The application must be a GlobalData; its help cache is shared by every instance of this
        // fragment.
        globalData = (GlobalData) getActivity().getApplication();
        // The cached model is reused without copying, and only a missing cache triggers the
        // request.
        if(globalData.helpResponseModel != null) {
            initializeAdapter(globalData.helpResponseModel, false);
        } else {
            initializeData();
        }
    }

    private void initializeData() {
        startLoader();
        // A fresh API object serves each request; its answer arrives asynchronously in the
        // callbacks.
        YuSupportApi yuSupportApi = new RestAdapterClass().getApiClassObject();
        yuSupportApi.getHelp(new Callback<ResponseModel>() {
            @Override
            public void success(ResponseModel responseModel, Response response) {
                // Only a success flag of "true", in any letter case, touches the list. Null data
                // then shows the Util.getEmptyModel placeholder, which stays out of the cache, and
                // other flags just stop the spinner.
                if(responseModel.getSuccess().equalsIgnoreCase("true")) {
                    if(responseModel.getData() != null) {
                        initializeAdapter(responseModel, true);
                    } else {
                        initializeAdapter(Util.getEmptyModel(getContext()), false);
                    }
                }
                // Reset before stopping the spinner so that a late startLoader runnable cannot
                // restart it.
                loading = false;
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // An earlier list stays visible, and a first load shows the placeholder list.
                if (rv.getAdapter() == null) {
                    initializeAdapter(Util.getEmptyModel(getContext()), false);
                }
                // The spinner stops on every failure, whether or not the placeholder was set.
                loading = false;
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void initializeAdapter(ResponseModel responseModel, boolean shouldCopy) {
        if(shouldCopy) {
            // The cache is overwritten only with server data, never with the placeholder.
            globalData.helpResponseModel = responseModel;
        }
        RecyclerViewAdapter rva = new RecyclerViewAdapter(responseModel, getActivity(), this);
        // Each call installs a new animated adapter, and the inner adapter reports taps back to
        // this fragment.
        rv.setAdapter(new ScaleInAnimationAdapter(rva));
    }

    @Override
    public void cardImageClicked(Data info) {
        Bundle bundle = new Bundle();
        // The card's Data travels to InfoFragment under the "data" key.
        bundle.putParcelable("data", info);

        // Cards named with the nodatafound string are ignored, so only real entries open details.
        if(!info.getName().equals(getString(R.string.nodatafound))) {
            // The new fragment and transaction are stored on MainActivity rather than kept here.
            mainActivity.fragment = InfoFragment.newInstance();
            mainActivity.fragment.setArguments(bundle);

            mainActivity.fragmentTransaction = getFragmentManager().beginTransaction();

            // Fades are used on enter, exit and both pop directions.
            mainActivity.fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                    android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

            mainActivity.fragmentTransaction.replace(R.id.frame_container, mainActivity.fragment);
            // The back stack lets Back return here, where the cache then restores the list without
            // a request.
            mainActivity.fragmentTransaction.addToBackStack(null);
            mainActivity.fragmentTransaction.commit();
        }
    }

    @Override
    public void onRefresh() {
        // Swiping refetches even when cached data is showing; the list updates only when the
        // answer succeeds.
        initializeData();
    }

    private void startLoader() {
        loading = true;
        // The runnable checks loading when it runs, so an answer that arrives before it keeps the
        // spinner from starting.
        swipeLayout.post(new Runnable() {
                             @Override
                             public void run() {
                                 swipeLayout.setRefreshing(loading);
                             }
                         }
        );
    }
}
