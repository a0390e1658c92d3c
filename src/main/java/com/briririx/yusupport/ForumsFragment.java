/*
 * Shows the forums list in a pull-to-refresh RecyclerView and opens an InfoFragment when a card is
 * tapped. On view creation the list comes from forumsResponseModel on the GlobalData application
 * object if it is set. Otherwise a getForums request runs, and its callback builds the adapter and
 * turns the spinner off. Successful answers with data replace that cache, and the same request
 * runs again on each swipe. Taps pass the card's Data to InfoFragment through MainActivity's
 * shared fragment and fragmentTransaction fields.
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

public class ForumsFragment extends Fragment implements RecyclerViewAdapter.onCardImageClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv;
    private MainActivity mainActivity;
    private GlobalData globalData;
    private SwipeRefreshLayout swipeLayout;
    /** True from startLoader until the answer, so a spinner posted before the first layout can't start after it. */
    private boolean loading;

    public static ForumsFragment newInstance() {
        return new ForumsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the view is returned unattached and the fragment manager adds it
        // to the container.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_forums, null);
        // The host activity must be a MainActivity, since its fields are written when a card is
        // tapped.
        mainActivity = (MainActivity) getActivity();

        swipeLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.forumsRefresh);
        swipeLayout.setColorSchemeResources(R.color.ColorPrimary);
        // This fragment handles the swipe itself through onRefresh.
        swipeLayout.setOnRefreshListener(this);

        rv = (RecyclerView) viewGroup.findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        // The RecyclerView's own size does not follow its items, so item changes skip a full
        // relayout.
        rv.setHasFixedSize(true);

        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The application object must be GlobalData; its forumsResponseModel field survives
        // fragment replacement.
        globalData = (GlobalData) getActivity().getApplication();
        // With a cached model the list shows at once and no request is made; the cache is not
        // written again.
        if(globalData.forumsResponseModel != null) {
            initializeAdapter(globalData.forumsResponseModel, false);
        } else {
            initializeData();
        }
    }

    private void initializeData() {
        startLoader();
        // A new API object is made per request, and the callbacks below deliver the answer.
        YuSupportApi yuSupportApi = new RestAdapterClass().getApiClassObject();
        yuSupportApi.getForums(new Callback<ResponseModel>() {
            @Override
            public void success(ResponseModel responseModel, Response response) {
                // The list is rebuilt only when the success flag equals "true" in any letter case;
                // otherwise the current list stays and only the spinner stops. Null data then gets
                // the Util.getEmptyModel placeholder, which is not cached.
                if(responseModel.getSuccess().equalsIgnoreCase("true")) {
                    if(responseModel.getData() != null) {
                        initializeAdapter(responseModel, true);
                    } else {
                        initializeAdapter(Util.getEmptyModel(getContext()), false);
                    }
                }
                // Cleared first so that a queued startLoader runnable, which reads this field,
                // also leaves the spinner off.
                loading = false;
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure keeps the previous list, or shows the placeholder list on a first load.
                if (rv.getAdapter() == null) {
                    initializeAdapter(Util.getEmptyModel(getContext()), false);
                }
                // Success and failure both end here, so the spinner always stops once the request
                // answers.
                loading = false;
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The cache is written only when shouldCopy is true, which is for fresh server data. A new
     * animated adapter replaces the old one each time.
     */
    private void initializeAdapter(ResponseModel responseModel, boolean shouldCopy) {
        if(shouldCopy) {
            globalData.forumsResponseModel = responseModel;
        }
        RecyclerViewAdapter rva = new RecyclerViewAdapter(responseModel, getActivity(), this);
        // The animation wrapper holds the real adapter, which reports card taps back to this
        // fragment.
        rv.setAdapter(new ScaleInAnimationAdapter(rva));
    }

    @Override
    public void cardImageClicked(Data info) {
        Bundle bundle = new Bundle();
        // The tapped item goes under the "data" key for InfoFragment to read.
        bundle.putParcelable("data", info);

        // Cards whose name equals the nodatafound string open nothing.
        if(!info.getName().equals(getString(R.string.nodatafound))) {
            // The fragment and the transaction are kept in MainActivity's public fields, not in
            // local variables.
            mainActivity.fragment = InfoFragment.newInstance();
            mainActivity.fragment.setArguments(bundle);

            mainActivity.fragmentTransaction = getFragmentManager().beginTransaction();

            // The fades are set for enter, exit, pop enter and pop exit.
            mainActivity.fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                    android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

            mainActivity.fragmentTransaction.replace(R.id.frame_container, mainActivity.fragment);
            // The back-stack entry makes Back restore this list, and onViewCreated then uses the
            // cache if a fetch has filled it.
            mainActivity.fragmentTransaction.addToBackStack(null);
            mainActivity.fragmentTransaction.commit();
        }
    }

    @Override
    public void onRefresh() {
        // Each pull starts a new request while the current list stays in view.
        initializeData();
    }

    private void startLoader() {
        loading = true;
        // Posting waits for the view to be ready before setRefreshing; by then the callback may
        // have set loading false, and the spinner then stays off.
        swipeLayout.post(new Runnable() {
                             @Override
                             public void run() {
                                 swipeLayout.setRefreshing(loading);
                             }
                         }
        );
    }
}
