/*
 * Uploads full-link records built by ReportInfo to a remote REST endpoint on a background
 * executor. getInstance returns a shared instance, and init must be called first to supply the app
 * id, signing key and executor that the upload task reads. Each upload turns the record into JSON
 * text and signs it together with a random value, a timestamp and a fixed SDK version. It then
 * builds request parameters from the same values, posts them and logs only whether the post
 * succeeded.
 */
package com.baidu.report;

import android.content.Context;

import com.baidu.http.AsyncHttpRequest;
import com.baidu.http.ParamsFactory;
import com.baidu.http.StringResponseHandler;
import com.baidu.ocr.ui.util.RequestUtils;
import com.baidu.util.Logger;
import com.baidu.util.SignUtils;
import com.baidu.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FullDataReporter {
    private static FullDataReporter instance;
    private Context context;
    private ExecutorService executor;
    private ExecutorService singleThreadExecutor;
    private String appId;
    private String signKey;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");


    public static FullDataReporter getInstance() {
        if (instance == null) {
            synchronized (NetworkStateMonitor.class) {
                if (instance == null) {
                    instance = new FullDataReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the credentials and executor that each queued upload reads when it runs.
     */
    public void init(Context context, String appid, String signKey, ExecutorService executor) {
        this.context = context;
        this.appId = appid;
        this.signKey = signKey;
        this.executor = executor;
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }


    /**
     * 上报全链路数据
     *
     * @param reportInfo 上报数据实体
     */
    public void reportFullData(final ReportInfo reportInfo) {
        // The whole upload, including the JSON conversion, runs on the supplied executor and not
        // on the caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String randoms = RequestUtils.getRandoms();
                String timeStamp = RequestUtils.getTimestamp();
                // toJson runs on the executor thread. The signal text and device id it reads from
                // NetworkStateMonitor are therefore the values current when the task runs, not
                // when reportFullData was called.
                String content = reportInfo.toJson().toString();
                // Only the signature is computed from this map. The posted parameters come from
                // buildReportParams, which gets the same values.
                Map<String, Object> originMaps = new HashMap<>();
                originMaps.put("method", "fullData.report");
                originMaps.put("appId", appId);
                originMaps.put("randoms", randoms);
                originMaps.put("timestamp", timeStamp);
                originMaps.put("content", content);
                // The same version literal is passed to buildReportParams below and written by
                // ReportInfo.toJson. Changing one without the others makes the signed value differ
                // from the sent one.
                originMaps.put("sdkVersion", "1.0.4");

                String sign = SignUtils.sign(originMaps, signKey);

                // An empty app id, key, random value or timestamp ends the task with nothing
                // logged. The content is not checked.
                if (StringUtils.isEmpty(appId)
                        || StringUtils.isEmpty(signKey)
                        || StringUtils.isEmpty(randoms)
                        || StringUtils.isEmpty(timeStamp)) {
                    return;
                }
                Map<String, String> map = ParamsFactory.getInstance().buildReportParams(appId,
                        randoms,
                        timeStamp,
                        content,
                        "1.0.4",
                        sign);
                // Logs the full JSON content of the record before it is sent.
                Logger.log("fff", "content="+content);
                AsyncHttpRequest request = new AsyncHttpRequest("https://reports.example/api/rest");
                // The callbacks log fixed words only, without the response or the failure message.
                request.post(map, new StringResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.log("fullReport", "onSuccess");
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.log("fullReport", "onFailure");
                    }
                });
            }
        });
    }
}
