package com.obrimex.faceswap.ads.API;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the ad-settings server. The base URL is the setting
 * {@value #BASE_URL_SETTING}, which defaults to the local settings server on this machine.
 */
public class APIClient {

    public static final String BASE_URL_SETTING = "faceswap.settings.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8765/";

    public static Retrofit getClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                // Answers reach the callbacks on the main thread, where the splash works.
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
