/*
 * Lists items fetched from the server in a RecyclerView and opens an InfoFragment when a card is
 * clicked. The last successful response is kept in the application's
 * GlobalData.kernelResponseModel and shown without a network call when present. Otherwise, or on
 * pull to refresh, initializeData requests the data through Retrofit and hands the result to
 * initializeAdapter. startLoader and both callbacks share the loading flag that drives the refresh
 * spinner.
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

/**
 * {@link RecyclerViewAdapter.onCardImageClickListener} is implemented for getting callback when a card is clicked.
 */
public class KernelFragment extends Fragment implements RecyclerViewAdapter.onCardImageClickListener, SwipeRefreshLayout.OnRefreshListener
{
    private SwipeRefreshLayout swipeLayout;
    /** True from startLoader until the answer, so a spinner posted before the first layout can't start after it. */
    private boolean loading;
    private RecyclerView rv;
    private MainActivity mainActivity;
    private GlobalData globalData;

    public static KernelFragment newInstance()
    {
        return new KernelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; the fragment manager attaches the returned view.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_kernel, null);
        mainActivity = (MainActivity) getActivity();

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.kernelRefresh);
        swipeLayout.setColorSchemeResources(R.color.ColorPrimary);
        swipeLayout.setOnRefreshListener(this);

        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        // Tells RecyclerView that its own size does not depend on adapter content, so item changes
        // need not trigger a full relayout.
        rv.setHasFixedSize(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The Application must be GlobalData. Because the cache lives there, it outlives this
        // fragment and a recreated view reuses it.
        globalData = (GlobalData) getActivity().getApplication();
        if (globalData.kernelResponseModel != null)
        {
            // The model is already cached, so it is not stored again.
            initializeAdapter(globalData.kernelResponseModel, false);
        } else
        {
            initializeData();
        }
    }

    private void initializeData()
    {
        // The spinner is requested before the call, so it covers the whole network round trip.
        startLoader();
        YuSupportApi yuSupportApi = new RestAdapterClass().getApiClassObject();
        yuSupportApi.getKernel(new Callback<ResponseModel>()
        {
            @Override
            public void success(ResponseModel responseModel, Response response)
            {
                // Any value other than "true", in any letter case, leaves the current adapter
                // untouched, and only the spinner is stopped.
                if (responseModel.getSuccess().equalsIgnoreCase("true"))
                {
                    if (responseModel.getData() != null)
                    {
                        initializeAdapter(responseModel, true);
                    } else
                    {
                        // The placeholder model is not cached, so the next view creation tries the
                        // network again.
                        initializeAdapter(Util.getEmptyModel(getContext()), false);
                    }
                }
                loading = false;
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error)
            {
                // On failure the previous adapter, if any, stays in place. A failed first load shows
                // the placeholder list.
                if (rv.getAdapter() == null)
                    initializeAdapter(Util.getEmptyModel(getContext()), false);
                loading = false;
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Only real server data is passed with shouldCopy true. Each call builds a new adapter that
     * replaces the old one, wrapped so that items scale in as they appear.
     */
    private void initializeAdapter(ResponseModel responseModel, boolean shouldCopy)
    {
        if (shouldCopy)
            globalData.kernelResponseModel = responseModel;

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(responseModel, getActivity(), this);
        rv.setAdapter(new ScaleInAnimationAdapter(adapter));
    }

    @Override
    public void cardImageClicked(Data data)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);

        // A card whose name equals the nodatafound string opens nothing.
        if (!data.getName().equals(getString(R.string.nodatafound)))
        {
            mainActivity.fragment = InfoFragment.newInstance();
            mainActivity.fragment.setArguments(bundle);

            // The fragment and transaction are stored on MainActivity's fields. addToBackStack
            // lets Back return to this list, and the four fades cover enter, exit and both pop
            // directions.
            mainActivity.fragmentTransaction = getFragmentManager().beginTransaction();
            mainActivity.fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            mainActivity.fragmentTransaction.replace(R.id.frame_container, mainActivity.fragment);
            mainActivity.fragmentTransaction.addToBackStack(null);
            mainActivity.fragmentTransaction.commit();
        }
    }

    @Override
    public void onRefresh()
    {
        // Pulling down reruns the full request, and on success the cache is replaced with the new
        // response.
        initializeData();
    }

    private void startLoader()
    {
        loading = true;
        // The posted runnable reads loading only when it runs after layout, so an answer that
        // arrives before then leaves the spinner off.
        swipeLayout.post(new Runnable()
        {
            @Override
            public void run()
            {

                swipeLayout.setRefreshing(loading);

            }
        });
    }
}
