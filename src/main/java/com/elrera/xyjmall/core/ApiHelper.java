/*
 * Builds one shared Retrofit Api on first construction and gives subclasses two ways to enqueue
 * calls whose body is an ApiResponse wrapper. Every request goes through an OkHttp client with
 * 25-second timeouts, then a ServerOverride interceptor, then a login interceptor that adds the
 * signed-in user's name and signValue as query parameters. Results are delivered on the main
 * thread and unwrapped in onResponseDelegate into either onSuccess with the payload or onFailure
 * with an ErrorEvent code and message. Transport errors go through onFailureDelegate, which also
 * shows a toast for timeouts and refused connections.
 */
package com.elrera.xyjmall.core;

import android.content.Context;
import android.util.Log;

import com.base.frame.net.ActionCallbackListener;
import com.base.frame.net.retrofit.converter.gson.GsonConverterFactory;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.GApplication;
import com.elrera.xyjmall.util.ErrorEvent;
import com.elrera.xyjmall.utils.AppGlobalConfig;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class ApiHelper {
    private final String TAG = "Core";
    public static final String HOST_DOMAIN = "http://admin.mall.example/";
    public static final String HOST = "https://api.mall.example/";
    public static final String PORT = "80";
    /**
     * Static, so the first ApiHelper or subclass instance builds it and every later instance
     * reuses the same proxy and client.
     */
    protected static Api  api;

    protected ApiHelper() {
        if (api == null) {

            final OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .connectTimeout(25, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .writeTimeout(25, TimeUnit.SECONDS)
                    .addInterceptor(new com.base.frame.net.ServerOverride())
                    ;
            // Added after ServerOverride, so it runs second and sees the request as that
            // interceptor passed it on; without login info the request goes through unchanged.
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();

                    if (AppGlobalConfig.getInstance().getLoginInfoBean() != null ) {
                        HttpUrl url = request.url();
                        HttpUrl httpUrl = url.newBuilder().addQueryParameter("name",
                                AppGlobalConfig.getInstance().getLoginInfoBean().name)
                                .addQueryParameter("signValue",
                                        AppGlobalConfig.getInstance().getLoginInfoBean().signValue)
                                .build();
                        request = request.newBuilder().url(httpUrl).build();
                    }
                    return chain.proceed(request);
                }});

            Retrofit retrofit = new Retrofit.Builder()
                    .client(httpClient.build())
                    .baseUrl(HOST)
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            api = retrofit.create(Api.class);
        }
    }

    protected <T> void enqueue(Call<ApiResponse<T>> call, final ActionCallbackListener<T> listener) {
        call.enqueue(new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> call, retrofit2.Response<ApiResponse<T>> response) {
                onResponseDelegate(call, response, listener);
                Log.d(TAG,  response.raw().networkResponse().request().url().toString());
            }

            @Override
            public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                onFailureDelegate(call, t, listener);
            }
        });
    }

    /**
     * The dialog is created even when showLoading is false; dismiss is still called in both
     * outcomes, after the listener has been notified.
     */
    protected <T> void enqueue(Call<ApiResponse<T>> call, final ActionCallbackListener<T> listener, Context context, boolean showLoading) {
        final LoadingDlg loadingDlg = new LoadingDlg(context, -1);
        if (showLoading) loadingDlg.show();
        call.enqueue(new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> call, retrofit2.Response<ApiResponse<T>> response) {
                onResponseDelegate(call, response, listener);
                Log.d(TAG,  response.raw().networkResponse().request().url().toString());
                if(loadingDlg != null) loadingDlg.dismiss();
            }
            @Override
            public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                onFailureDelegate(call, t, listener);
                if(loadingDlg != null) loadingDlg.dismiss();
            }

        });
    }

    /**
     * Example: HTTP 200 with isSuccess true gives onSuccess(getObj()); HTTP 200 with isSuccess
     * false passes on the body's own code and msg; HTTP 500 gives CODE_UNKNOW_ERROR with the
     * generic server-error text; 404 or 502 logs the error body and swaps in the lost-connection
     * text.
     */
    private <T> void onResponseDelegate(Call<ApiResponse<T>> call, retrofit2.Response<ApiResponse<T>> response, ActionCallbackListener<T> listener) {
        try {
            if (response.isSuccessful()) {
                if (response.body().isSuccess()) {
                    listener.onSuccess(response.body().getObj());
                } else {
                    reportError(listener, response.body().getCode(), response.body().getMsg());
                }
            } else {
                String errorMsg = "服务器内部错误，请稍后再试";
                try {
                    if(response.code() == 502 || response.code() == 404) {
                        Log.d(TAG,  "report Error:" + response.errorBody().string());
                        errorMsg = "服务器失去连接，请稍后再试";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    reportError(listener, ErrorEvent.CODE_UNKNOW_ERROR, "");
                    return;
                }
                reportError(listener, ErrorEvent.CODE_UNKNOW_ERROR, errorMsg);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only the two connection cases show a toast, through the application context because no
     * Activity is at hand; every case passes an empty message, so listeners must go by the code.
     */
    private <T> void onFailureDelegate(Call<ApiResponse<T>> call, Throwable t, ActionCallbackListener<T> listener) {
        Log.d(TAG, "onFailure ");
        Context context = GApplication.instance().getApplicationContext();
        if (t instanceof SocketTimeoutException) {
            CustomToast.showCustomErrorToast(context, "网络连接超时,请重试");
            listener.onFailure(ErrorEvent.CODE_CONNECT_TIMEOUT, "");
        } else if (t instanceof ConnectException) {
            CustomToast.showCustomErrorToast(context, "网络不能连接,请检查网络");
            listener.onFailure(ErrorEvent.CODE_NET_UNCONNECTED,"");
        }  else {
            t.printStackTrace();
            listener.onFailure(ErrorEvent.CODE_UNKNOW_ERROR,"");
        }
    }

    /**
     * Single point through which both HTTP-level and body-level errors reach the listener.
     */
    private void reportError(ActionCallbackListener<?> listener, int code, String errorContent){
        listener.onFailure(code, errorContent);
    }
}
