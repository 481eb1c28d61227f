/*
 * Retrofit declaration of the single GET api call, answered as an RxJava Observable of
 * ApiResponse.
 */
package com.taltator.flitrack.vts.api;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("api")
    Observable<ApiResponse> getConnectStatus(@Query("action") String action, @Query("servername") String serverName);
}
