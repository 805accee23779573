package com.base.frame.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * When the system property mall.server (e.g. http://127.0.0.1:8080/) is set, sends the request to
 * that server instead, keeping path and query; unset, the request goes to its own host.
 */
public class ServerOverride implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl server = HttpUrl.parse(System.getProperty("mall.server", ""));
        if (server == null) return chain.proceed(chain.request());
        HttpUrl url = chain.request().url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
