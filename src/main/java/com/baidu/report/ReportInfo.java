/*
 * Holds the fields of one full-link report record and turns them into a JSON object for upload.
 * Callers set the public fields, then call toJson. It writes only the fields that are non-empty
 * and always adds device, OS, SDK version, package name and signature, plus the signal text and
 * device id read from the shared NetworkStateMonitor.
 */
package com.baidu.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.util.PackageUtils;

import org.json.JSONObject;

public class ReportInfo {
    public String action;
    /**
     * Preset so the record has a product type even if the caller sets nothing. Setting it to null
     * or "" drops the key.
     */
    public String productType = "RPC_SDK";
    public String moduleType;
    public String processName;
    public String reqUrl;
    public String reqTime;
    public String resTime;
    public String resCode;
    public String resDesc;
    public String status;
    /**
     * Needed by toJson for the package name and signature. The no-argument constructor is private,
     * so every instance is built with a context argument, which can still be null.
     */
    private Context context;
    private ReportInfo() {}

    public ReportInfo(Context context) {
        this.context = context;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // Any exception, such as a null context failing in getPackageName, is printed and the
        // object built so far is returned. The keys after the failing one are then missing.
        try {
            if (!TextUtils.isEmpty(action)) {
                jsonObject.put("action", action);
            }
            if (!TextUtils.isEmpty(productType)) {
                jsonObject.put("productType", productType);
            }
            if (!TextUtils.isEmpty(moduleType)) {
                jsonObject.put("moduleType", moduleType);
            }
            if (!TextUtils.isEmpty(processName)) {
                jsonObject.put("processName", processName);
            }
            if (!TextUtils.isEmpty(reqUrl)) {
                jsonObject.put("reqUrl", reqUrl);
            }
            if (!TextUtils.isEmpty(reqTime)) {
                jsonObject.put("reqTime", reqTime);
            }
            if (!TextUtils.isEmpty(resTime)) {
                jsonObject.put("resTime", resTime);
            }
            if (!TextUtils.isEmpty(resCode)) {
                jsonObject.put("resCode", resCode);
            }
            if (!TextUtils.isEmpty(resDesc)) {
                jsonObject.put("resDesc", resDesc);
            }
            if (!TextUtils.isEmpty(status)) {
                jsonObject.put("status", status);
            }
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("device","Android "+Build.BRAND+" "+Build.MODEL);
            jsonObject.put("sdkVersion", "1.0.4");
            // Without NetworkStateMonitor.init, both the signal text and the device id come back
            // as "-1".
            jsonObject.put("netState", NetworkStateMonitor.getInstance().getSignalInfo());
            jsonObject.put("deviceID", NetworkStateMonitor.getInstance().getDeviceId());
            jsonObject.put("packageName", context.getPackageName());
            jsonObject.put("packageSign",PackageUtils.getSignature(context));
            jsonObject.put("appPlatform ","2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }

    public void setResTime(String resTime) {
        this.resTime = resTime;
    }
}
