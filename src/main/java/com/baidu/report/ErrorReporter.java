/*
 * Sends error reports to a remote REST endpoint without blocking the caller. getInstance returns
 * one shared instance, and init must run before reportError, because the queued task reads the
 * executor, app id and signing key that init stores; with no executor set, reportError fails at
 * once. Each report collects a random value, timestamps and a device description, signs them with
 * the key, turns them into request parameters and posts them, and only logs the result.
 */
package com.baidu.report;

import android.content.Context;
import android.os.Build;

import com.baidu.http.AsyncHttpRequest;
import com.baidu.http.ParamsFactory;
import com.baidu.http.StringResponseHandler;
import com.baidu.ocr.ui.util.RequestUtils;
import com.baidu.util.Logger;
import com.baidu.util.SignUtils;
import com.baidu.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ErrorReporter {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static ErrorReporter instance;
    private Context context;
    private ExecutorService executor;
    private String appId;
    private String signKey;

    public static ErrorReporter getInstance() {
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the values that each queued report task reads when it runs. Calling it again replaces
     * them, so a task that runs afterwards uses the newer values.
     */
    public void init(Context context, String appid, String signKey, ExecutorService executor) {
        this.context = context;
        this.appId = appid;
        this.signKey = signKey;
        this.executor = executor;
    }

    /**
     * 上报错误信息
     */
    public void reportError(final String tradeType, final String code, final String msg) {
        // Building and posting the request run on the supplied executor, so reportError returns
        // before any network work happens.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String random = RequestUtils.getRandoms();
                String timeStamp = RequestUtils.getTimestamp();
                // The sequence number is the random string followed directly by the timestamp
                // string. For example, "ab12" and "1700" give "ab121700".
                String sequenceNum = random + timeStamp;
                // errorTime is read in a separate call from timeStamp, so the two can differ if
                // the clock moves on between the calls.
                String errorTime = RequestUtils.getTimestamp();
                // This map is used only to compute the signature. The posted parameters come from
                // buildOrderParams below, which gets the same values plus the sign.
                Map<String, Object> originMaps = new HashMap<>();
                originMaps.put("method", "ocr.error.report");
                String device = Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
                originMaps.put("appId", appId);
                originMaps.put("randoms", random);
                originMaps.put("timestamp", timeStamp);
                originMaps.put("sequenceNum", sequenceNum);
                originMaps.put("productType", "2");
                originMaps.put("tradeType", tradeType);
                originMaps.put("code", code);
                originMaps.put("device", device);
                originMaps.put("msg", msg);
                originMaps.put("errorTime", errorTime);
                // The signature is computed before the check below, so SignUtils.sign is reached
                // even when the app id or key is missing.
                String sign = SignUtils.sign(originMaps, signKey);

                // An empty app id, key, random value or timestamp drops the report with nothing
                // logged. tradeType, code and msg are not checked and are sent as given.
                if (StringUtils.isEmpty(appId)
                        || StringUtils.isEmpty(signKey)
                        || StringUtils.isEmpty(random)
                        || StringUtils.isEmpty(timeStamp)) {
                    return;
                }
                Map<String, String> map = ParamsFactory.getInstance().buildOrderParams("ocr.error.report",
                        appId,
                        random,
                        timeStamp,
                        sequenceNum,
                        "2",
                        tradeType,
                        code,
                        msg,
                        errorTime,
                        device,
                        sign);
                AsyncHttpRequest request = new AsyncHttpRequest("https://reports.example/api/rest");
                // The callbacks only log. A failed post is not retried or kept for later.
                request.post(map, new StringResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.log("fff", "错误上报成功：" + response);
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.log("fff", "错误上报失败：" + message);
                    }
                });
            }
        });

    }
}
