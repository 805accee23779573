/*
 * Lazily created singleton that wraps a Retrofit client for the payment endpoints and turns every
 * reply into exactly one call on an ActionCallbackListener. startPay and ensurePayResult build a
 * Call and hand it to enqueue. Its callbacks run on the main thread, because the callback executor
 * posts to the main Looper. HTTP errors, failure flags in the body and network exceptions all end
 * in listener.onFailure; only a 2xx body whose own flag reports success reaches onSuccess,
 * carrying its DATA.
 */
package com.elrera.paymentlibrary.core;

import android.util.Log;

import com.base.frame.net.ActionCallbackListener;
import com.base.frame.net.ApiResponse;
import com.base.frame.net.retrofit.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Core {
    public static final String HOST = "https://203.0.113.10/";
    public static final String PORT = "80";
    private final String TAG = "Core";

    protected static Core core;
    private Api api;

    /**
     * All three timeouts are 25 seconds, every request passes through the ServerOverride
     * interceptor, and the Gson converter turns bodies into ApiResponse objects.
     */
    private Core() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(25, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .writeTimeout(25, TimeUnit.SECONDS)
                    .addInterceptor(new com.base.frame.net.ServerOverride())
                    .build();
            api = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(HOST)
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api.class);
        }
    }

    /**
     * Creates the Core on the first call and returns that same object on every later call.
     */
    public static Core instance() {
        if (core == null) {
            core = new Core();
        }
        return core;
    }

    public void startPay(String batchid, String session_id, int pay_way, ActionCallbackListener<Object> listener) {
        Call<ApiResponse<Object>> call = api.pay(session_id, batchid, pay_way);
        enqueue(call, listener);
    }

    /**
     * Arguments arrive as batch, session, uid, but payCallback takes them in its own order:
     * session, uid, batch.
     */
    public void ensurePayResult(String batchid, String session_id,String uid, int pay_way, ActionCallbackListener<Object> listener) {
        Call<ApiResponse<Object>> call = api.payCallback(session_id, uid, batchid, pay_way);
        enqueue(call, listener);
    }

    protected <T> void enqueue(Call<ApiResponse<T>> call, final ActionCallbackListener<T> listener) {
        call.enqueue(new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
                onResponseDelegate(call, response, listener);
                // The URL is logged only after the listener has been notified, so listener code
                // runs first.
                Log.d(TAG, response.raw().networkResponse().request().url().toString());
            }

            @Override
            public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                onFailureDelegate(call, t, listener);
            }


        });
    }

    private <T> void onResponseDelegate(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response, ActionCallbackListener<T> listener) {
        // For a non-2xx status, a 502 or 404 logs the error body and swaps the generic
        // server-error text for a lost-connection text. If reading that body throws, the listener
        // gets code -1 with an empty message instead. Any other status, such as 500, reports -1
        // with the generic text.
        if (!response.isSuccessful()) {
            String error = "服务器内部错误，请稍后再试";
            try {
                if (response.code() == 502 || response.code() == 404) {
                    Log.d(TAG, "report Error:" + response.errorBody().string());
                    error = "服务器失去连接，请稍后再试";
                }
            } catch (IOException e) {
                e.printStackTrace();
                reportError(listener, -1, "");
                return;
            }
            reportError(listener, -1, error);
        } else {
            // A 2xx reply still fails when the body's own success flag is false; the server's CODE
            // and MSG are then passed on unchanged.
            if (!response.body().isSuccess()) {
                reportError(listener, response.body().getCODE(), response.body().getMSG());
            } else {
                listener.onSuccess(response.body().getDATA());
            }
        }
    }

    private <T> void onFailureDelegate(Call<ApiResponse<T>> call, Throwable t, ActionCallbackListener<T> listener) {
        Log.d(TAG, "onFailure ");
        // A timeout maps to -1 and a refused connection to -2. Anything else prints its stack
        // trace and maps to -1 with an internal-error message.
        if (t instanceof SocketTimeoutException) {
            listener.onFailure(-1, "网络连接超时,请重试");
        } else if (t instanceof ConnectException) {
            listener.onFailure(-2, "网络不能连接,请检查网络");
        } else {
            t.printStackTrace();
            listener.onFailure(-1, "内部异常");
        }
    }

    private void reportError(ActionCallbackListener<?> listener, int errorCode, String errorMsg) {
        listener.onFailure(errorCode, errorMsg);
    }

}
