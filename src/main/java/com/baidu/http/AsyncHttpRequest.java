/*
 * Runs POST requests off the calling thread by handing each send call to a thread pool.
 */
package com.baidu.http;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpRequest extends HttpRequest {
    ExecutorService executor = null;

    public AsyncHttpRequest(String url) {
        super(url);
        // Each instance owns its own cached pool, so several posts from one instance can run at
        // the same time.
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public void post(final Map<String, String> params,
                     final ResponseHandler responseHandler) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                send(HttpMethod.POST, params, responseHandler);
            }
        });
    }
}
