/*
 * Builds a Retrofit client for YuSupportApi on OkHttp, with 60-second connect and read timeouts,
 * the base URL from Util's singleton and full logging of requests and responses; each call creates
 * a new client and adapter.
 */
package com.briririx.yusupport.adapters;

import com.briririx.yusupport.api.YuSupportApi;
import com.briririx.yusupport.utils.Util;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RestAdapterClass {

    public YuSupportApi getApiClassObject() {
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Util.getInstance().base_url)
                .setLogLevel(RestAdapter.LogLevel.FULL).setClient(new OkClient(client))
                .build();
        return restAdapter.create(YuSupportApi.class);
    }
}
