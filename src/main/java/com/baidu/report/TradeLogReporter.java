/*
 * Sends a trade log taken from a JSON response to a remote REST endpoint on a background executor.
 * getInstance gives a shared instance, and init must run first to store the app id, signing key
 * and executor. The task parses the response and picks the trade number from the "data" object,
 * using a key that depends on businessType. It then signs the collected fields, builds the request
 * parameters, posts them and logs the result. A JSON error prints a stack trace and ends that
 * report.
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

import org.json.JSONException;
import org.json.JSONObject;

public class TradeLogReporter {
    private static TradeLogReporter instance;
    private Context context;
    private ExecutorService executor;
    private String appId;
    private String signKey;

    public static TradeLogReporter getInstance() {
        if (instance == null) {
            synchronized (TradeLogReporter.class) {
                if (instance == null) {
                    instance = new TradeLogReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the values that each queued task reads when it runs.
     */
    public void init(Context context, String appid, String signKey, ExecutorService executor) {
        this.context = context;
        this.appId = appid;
        this.signKey = signKey;
        this.executor = executor;
    }


    /**
     * 上报交易日志
     *
     * @param json         交易日志json
     * @param businessType 业务类型
     * @param ticketNo     票据号
     */
    public void reportTradeLog(final String json, final String businessType, final String ticketNo) {
        // Parsing and posting run on the executor, so a malformed json reaches the caller only as
        // a printed stack trace.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.log("fff", "TradeLogTool=" + Thread.currentThread().getName());
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    // getJSONObject throws JSONException when "data" is missing or is not an
                    // object, which ends the task in the catch below. The fields read with
                    // optString become "" when they are absent.
                    JSONObject data = jsonObject.getJSONObject("data");
                    // chargeStatus and message are read from the top-level object, not from data.
                    String chargeStatus = jsonObject.optString("chargeStatus");
                    String msg = jsonObject.optString("message");
                    String timeStamp = RequestUtils.getTimestamp();
                    String random = RequestUtils.getRandoms();
                    String tradePlatform = Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
                    // tradeTime is read in a separate call from timeStamp, so the two can differ.
                    String tradeTime = RequestUtils.getTimestamp();
                    String tradeNoKey;
                    // businessType must not be null. "1" or "2" read tradeNo, and "3" reads
                    // orderNo. Any other value goes into data.faceMatchData and reads tradeNo
                    // there. For example, businessType "4" with
                    // {"data":{"faceMatchData":{"tradeNo":"T9"}}} gives tradeNo "T9".
                    if (businessType.equals("1") || businessType.equals("2")) {
                        tradeNoKey = "tradeNo";
                    } else if (businessType.equals("3")) {
                        tradeNoKey = "orderNo";
                    } else {
                        // A missing faceMatchData object throws JSONException and drops the
                        // report.
                        data = data.getJSONObject("faceMatchData");
                        tradeNoKey = "tradeNo";
                    }
                    String tradeNo = data.optString(tradeNoKey);
                    // This map is used only for signing. buildTicketParams gets the same values in
                    // its own argument order, with the sign included.
                    Map<String, Object> originMaps = new HashMap<>();
                    originMaps.put("method", "ocr.trade.log");
                    originMaps.put("appId", appId);
                    originMaps.put("randoms", random);
                    originMaps.put("timestamp", timeStamp);
                    originMaps.put("ticketNo", ticketNo);
                    originMaps.put("tradeNo", tradeNo);
                    originMaps.put("productType", "2");
                    originMaps.put("businessType", businessType);
                    originMaps.put("code", code);
                    originMaps.put("msg", msg);
                    originMaps.put("tradeTime", tradeTime);
                    originMaps.put("device", tradePlatform);
                    originMaps.put("chargeStatus", chargeStatus);
                    originMaps.put("sdkVersion", "1.0.4");
                    originMaps.put("status", "1");
                    // The signature is computed before the credential check below.
                    String sign = SignUtils.sign(originMaps, signKey);

                    // An empty app id, key, random value or timestamp stops the task with nothing
                    // logged. ticketNo, tradeNo and the other fields are not checked, so an empty
                    // tradeNo is still sent.
                    if (StringUtils.isEmpty(appId)
                            || StringUtils.isEmpty(signKey)
                            || StringUtils.isEmpty(random)
                            || StringUtils.isEmpty(timeStamp)) {
                        return;
                    }
                    Map<String, String> map = ParamsFactory.getInstance()
                            .buildTicketParams("ocr.trade.log",
                                    appId,
                                    random,
                                    timeStamp,
                                    sign,
                                    ticketNo,
                                    tradeNo,
                                    "2",
                                    businessType,
                                    code,
                                    msg,
                                    tradeTime,
                                    tradePlatform,
                                    chargeStatus,
                                    "1.0.4",
                                    "1");
                    AsyncHttpRequest request = new AsyncHttpRequest("https://reports.example/api/rest");
                    // Logs every request parameter, including the sign.
                    Logger.log("fff", "map=" + map.toString());
                    // The callbacks only log the response or failure message. Nothing is retried.
                    request.post(map, new StringResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            Logger.log("fff", "交易日志上报成功：" + response);
                        }

                        @Override
                        public void onFailure(String message) {
                            Logger.log("fff", "交易日志上报失败：" + message);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
