/*
 * Retrofit GET of a relative JSON path, resolved against the base URL and parsed into an
 * AppIdModel of ad settings.
 */
package com.obrimex.faceswap.ads.API;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {

    @GET("com.obrimex.faceswap.json")
    Call<AppIdModel> getadsdetail();

}
