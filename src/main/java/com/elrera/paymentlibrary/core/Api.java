/*
 * Retrofit interface for the two payment endpoints. One starts paying a batch and the other asks
 * the server to confirm the result. Both send the session as a query parameter and return an
 * ApiResponse with untyped data.
 */
package com.elrera.paymentlibrary.core;

import com.base.frame.net.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {

    @GET("/pay/pay")
    Call<ApiResponse<Object>> pay(@Query("session") String sessionKey,
                                  @Query("batchid") String batchid,
                                  @Query("pay_way") int pay_way);

    @GET("/pay/callback")
    Call<ApiResponse<Object>> payCallback(@Query("session") String sessionKey,
                                                      @Query("uid") String uid,
                                                      @Query("batchid") String batchid,
                                                      @Query("pay_way") int pay_way);

}
