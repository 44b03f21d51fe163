package com.zenvobex.mobile.network;

import com.zenvobex.mobile.constant.ServerUrl;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit on ServerUrl.BASE_URL with the Gson converter. It is rebuilt when BASE_URL
 * changes. The service paths are absolute, so only the base URL's host part matters; Retrofit
 * needs it to end with "/", which is added when missing.
 */
public class RetrofitManager {

    private static Retrofit retrofit;
    private static String retrofitUrl;

    /**
     * Synchronized so two threads never build two Retrofit instances for the same URL at once.
     */
    public static synchronized Retrofit getRetrofit() {
        String url = ServerUrl.BASE_URL.endsWith("/") ? ServerUrl.BASE_URL : ServerUrl.BASE_URL + "/";
        if (retrofit == null || !url.equals(retrofitUrl)) {
            // Each rebuild also makes a new OkHttpClient: 15 s to connect, 30 s to read or write.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }
}
