/*
 * Shows the About Us list in a pull-to-refresh RecyclerView and opens an InfoFragment when a card
 * is tapped. The list comes from the aboutUsResponseModel cache on the GlobalData application
 * object when that is set. Otherwise it comes from an asynchronous getAboutUs request, whose
 * callback builds the adapter and stops the spinner. Only a successful answer that has data is
 * written to that cache, so later instances of this fragment skip the network. Taps go through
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

public class AboutUsFragment extends Fragment implements RecyclerViewAdapter.onCardImageClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv;
    private MainActivity mainActivity;
    private GlobalData globalData;
    private SwipeRefreshLayout swipeLayout;
    /** True from startLoader until the answer, so a spinner posted before the first layout can't start after it. */
    private boolean loading;

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment manager adds the returned view to its container
        // itself.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_about_us, null);
        // The host must be a MainActivity, because card taps later write its fragment and
        // transaction fields.
        mainActivity = (MainActivity) getActivity();

        swipeLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.aboutUsRefresh);
        swipeLayout.setColorSchemeResources(R.color.ColorPrimary);
        swipeLayout.setOnRefreshListener(this);

        rv = (RecyclerView) viewGroup.findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        // Item changes don't change the RecyclerView's own size, which lets it skip a full
        // relayout.
        rv.setHasFixedSize(true);

        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        globalData = (GlobalData) getActivity().getApplication();
        // A cached model is shown with shouldCopy false, so the cache is not rewritten; only an
        // empty cache starts a request.
        if(globalData.aboutUsResponseModel != null) {
            initializeAdapter(globalData.aboutUsResponseModel, false);
        } else {
            initializeData();
        }
    }

    private void initializeData() {
        startLoader();
        // A new API object is built for each request, and the result arrives later in one of the
        // two callbacks below.
        YuSupportApi yuSupportApi = new RestAdapterClass().getApiClassObject();
        yuSupportApi.getAboutUs(new Callback<ResponseModel>() {
            @Override
            public void success(ResponseModel responseModel, Response response) {
                // The list changes only when the success flag reads "true" in any letter case; any
                // other value keeps the current list and only stops the spinner. Null data shows
                // the Util.getEmptyModel placeholder, which is never cached.
                if(responseModel.getSuccess().equalsIgnoreCase("true")) {
                    if(responseModel.getData() != null) {
                        initializeAdapter(responseModel, true);
                    } else {
                        initializeAdapter(Util.getEmptyModel(getContext()), false);
                    }
                }
                // Cleared before setRefreshing, so a startLoader runnable that is still queued
                // also sets false when it runs.
                loading = false;
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // Every failure here swaps in the placeholder list, even over a list loaded
                // earlier; the cache keeps its old value.
                initializeAdapter(Util.getEmptyModel(getContext()), false);
                loading = false;
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void initializeAdapter(ResponseModel responseModel, boolean shouldCopy) {
        if(shouldCopy) {
            globalData.aboutUsResponseModel = responseModel;
        }
        // The ScaleInAnimationAdapter wrapper animates items in, and the inner adapter reports
        // taps back to cardImageClicked.
        RecyclerViewAdapter rva = new RecyclerViewAdapter(responseModel, getActivity(), this);
        rv.setAdapter(new ScaleInAnimationAdapter(rva));
    }

    @Override
    public void cardImageClicked(Data info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", info);

        // A card whose name equals the nodatafound string opens nothing, although the bundle has
        // already been built.
        if(!info.getName().equals(getString(R.string.nodatafound))) {
            mainActivity.fragment = InfoFragment.newInstance();
            mainActivity.fragment.setArguments(bundle);

            mainActivity.fragmentTransaction = getFragmentManager().beginTransaction();

            // Fades apply to enter, exit and both back-stack pop directions.
            mainActivity.fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                                    android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

            mainActivity.fragmentTransaction.replace(R.id.frame_container, mainActivity.fragment);
            // The back-stack entry lets Back return to this list; onViewCreated then reads the
            // cache if a fetch has filled it.
            mainActivity.fragmentTransaction.addToBackStack(null);
            mainActivity.fragmentTransaction.commit();
        }
    }

    @Override
    public void onRefresh() {
        // A pull reruns the request even when cached data is shown, and the visible list stays
        // until a callback runs.
        initializeData();
    }

    private void startLoader() {
        loading = true;
        // Posted so the spinner starts once the view can draw it; the runnable reads loading when
        // it runs, not when it is posted.
        swipeLayout.post(new Runnable() {
                             @Override
                             public void run() {
                                 swipeLayout.setRefreshing(loading);
                             }
                         }
        );
    }
}
