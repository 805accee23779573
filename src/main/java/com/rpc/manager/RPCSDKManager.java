/*
 * Runs a face verification flow whose state lives in static fields of com.baidu.c.a. init stores
 * the appId, ak and sk there, starts the face tracker with this class's liveness settings, and
 * starts three SDK components on one shared pool of three threads. getTiker checks the appId and
 * ak, fetches an OCR access token, and then requests a ticket; the ticket is stored in a.d and
 * passed to the caller's callback. startAuthentication opens the liveness screen only when the
 * stored context holds all four permissions and a ticket is stored. The calls must therefore come
 * in the order init, then getTiker, then startAuthentication, and cleanData empties the stored
 * values again.
 */
package com.rpc.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.baidu.c.b;
import com.baidu.report.d;
import com.baidu.report.e;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ui.activity.FaceLivenessActivity;
import com.baidu.util.Logger;
import com.baidu.util.StringUtils;
import com.rpc.enumerate.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RPCSDKManager {
    private static RPCSDKManager instance = null;
    private Context context;
    /**
     * Nothing in this class changes this field, so applyFaceConfig always passes false.
     */
    private boolean verifyMode = false;
    /**
     * Starts with the five default actions. setLivenessTypeEnum replaces them, and an empty list
     * restores them.
     */
    private List<LivenessTypeEnum> livenessTypes = new ArrayList();

    {
        // The initializer runs when the object is built, so the list already holds the five
        // defaults before any method runs.
        setDefaultLivenessTypes();
    }

    /**
     * 设置默认动作
     */
    private void setDefaultLivenessTypes() {
        livenessTypes.clear();
        livenessTypes.add(LivenessTypeEnum.Eye); //眨眼
        livenessTypes.add(LivenessTypeEnum.Mouth); //张嘴
        livenessTypes.add(LivenessTypeEnum.HeadLeft); //向左转头
        livenessTypes.add(LivenessTypeEnum.HeadRight); //向右转头
        livenessTypes.add(LivenessTypeEnum.HeadLeftOrRight); //左右确认
    }

    private static boolean lacksPermission(Context context, String permission) {
        // Any result other than PERMISSION_DENIED counts as granted.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }

    private void initSdk() {
        // The sk that init has just stored in a.c is passed here as the license, with a.n as the
        // license ID. The tracker is built before applyFaceConfig, so setConfig finds a tracker to
        // apply its values to.
        FaceTrackerManager.getInstance().init(context, com.baidu.c.a.c, com.baidu.c.a.n);
        applyFaceConfig();
    }

    /**
     * 设置SDK参数
     */
    private void applyFaceConfig() {
        // This changes the same config object the tracker manager holds and hands it back through
        // setConfig, which copies the values onto the tracker.
        b faceConfig = FaceTrackerManager.getInstance().getConfig();
        // 设置活体动作
        faceConfig.a(livenessTypes); //活体动作
        faceConfig.b(verifyMode);
        faceConfig.b(0.5f);
        faceConfig.a(20f); //光照阈值，越大越严格
        faceConfig.d(400); //裁剪尺寸
        faceConfig.a(10); //角度阈值，越小越严格
        faceConfig.c(10); //角度阈值，越小越严格
        faceConfig.b(10); //角度阈值，越小越严格
        faceConfig.e(200); //最小检测人脸，越大越快
        faceConfig.d(0.6f); //无人脸阈值，越大越严格
        faceConfig.c(0.5f);
        faceConfig.a(true); //开启质量检测
        faceConfig.f(2); // 线程数
        FaceTrackerManager.getInstance().setConfig(faceConfig);
    }

    public static RPCSDKManager getInstance() {
        if (instance == null) {
            synchronized (RPCSDKManager.class) {
                if (instance == null) {
                    instance = new RPCSDKManager();
                }
            }
        }
        return instance;
    }

    public interface TikerCallBack {
        void onSuccess(String tiker);

        void onFail(String code, String message);
    }

    /**
     * 检查是否缺少权限
     */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        // Stops at the first missing permission; an empty array returns false.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private ExecutorService executor;
    public static String[] permissionsREAD = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * 初始化sdk
     */
    public void init(Context context, String appId, String ak, String sk) {
        this.context = context;
        com.baidu.c.a.a = appId;
        com.baidu.c.a.b = ak;
        com.baidu.c.a.c = sk;
        //初始化人脸识别SDK
        initSdk();
        //初始化线程池 做异步请求操作
        executor = Executors.newFixedThreadPool(3);
        com.baidu.j.a.a().a(context, appId, ak, executor);
        e.a().a(context, appId, ak, executor);
        com.baidu.j.c.a().a(context, appId, ak, executor);
        d.a().a(context);
    }


    public void initAccessToken(Context context) {
        // A token leads to handleAccessToken and then to the ticket request. An error goes to the
        // callback that getTiker stored, with code 1001.
        OCR.getInstance(context).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                handleAccessToken(accessToken);
            }

            @Override
            public void onError(OCRError ocrError) {
                ocrError.printStackTrace();
                callBack.onFail("1001", "" + ocrError.getMessage());
                com.baidu.j.a.a().a("", "1001", ocrError.getMessage());
                Logger.log("fff", "AK，SK方式获取token失败" + ocrError.getMessage());
            }
        }, context);
    }

    /**
     * 初始化sdk-AK，SK模式
     *
     * @param context
     * @param ak
     * @param sk
     */
    public void initAccessTokenWithAkSk(Context context, String ak, String sk) {
        // Unlike initAccessToken, success here only sets the a.j flag and logs; no ticket is
        // requested and no callback is called.
        OCR.getInstance(context).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                com.baidu.c.a.j = true;
                Logger.log("fff", "token empty= " + StringUtils.isEmpty(token));
            }

            @Override
            public void onError(OCRError ocrError) {
                ocrError.printStackTrace();
                Logger.log("fff", "AK，SK方式获取token失败" + ocrError.getMessage());
            }
        }, context, ak, sk);
    }


    /**
     * 处理token
     *
     * @param result
     */
    private void handleAccessToken(AccessToken result) {
        String token = result.getAccessToken();
        // The flag is set before the ticket request, so it stays true even if that request fails.
        com.baidu.c.a.j = true;
        requesetTiker();
        Logger.log("fff", "token empty= " + StringUtils.isEmpty(token));
    }

    private TikerCallBack callBack;

    /**
     * 获取ticker
     */
    public void getTiker(TikerCallBack tikerCallBack) {
        // The callback is stored before the checks, and all later async results go to the most
        // recent caller's callback.
        this.callBack = tikerCallBack;
        // Only the appId (a.a) and ak (a.b) are checked; for example, after cleanData both are
        // empty, so getTiker fails at once with 1010 "appId为空" and makes no request.
        if (StringUtils.isEmpty(com.baidu.c.a.a)) {
            tikerCallBack.onFail("1010", "appId为空");
            return;
        }
        if (StringUtils.isEmpty(com.baidu.c.a.b)) {
            tikerCallBack.onFail("1010", "appKey为空");
            return;
        }
        initAccessToken(context);
    }

    /**
     * 请求ticket
     */
    public void requesetTiker() {
        Logger.log("TTTT", "getTiker=");
        com.baidu.h.c.a().a(context, new com.baidu.g.e() {
            @Override
            public void a(String response) {
                //处理返回数据
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // retCode "0000" stores data.ticket in a.d and passes it to onSuccess;
                        // optString gives "" when the ticket is missing, and startAuthentication
                        // then refuses with 1009. Any other retCode fails with 1009 and the raw
                        // response, and a parse error fails with 1009 "response is exception".
                        if (jsonObject.getString("retCode").equals("0000")) {
                            JSONObject res = (JSONObject) jsonObject.get("data");
                            if (res != null) {
                                String ticket = res.optString("ticket");
                                com.baidu.c.a.d = ticket;
                                Logger.log("TTTT", "ticket=" + ticket);
                                callBack.onSuccess(ticket);
                            }
                        } else {
                            callBack.onFail("1009", response);
                            com.baidu.j.a.a().a("", "1009", response);
                        }
                    } catch (Exception e) {
                        com.baidu.j.a.a().a("", "1009", "response is exception");
                        callBack.onFail("1009", "response is exception");
                        e.printStackTrace();
                    }
                } else {
                    com.baidu.j.a.a().a("", "1009", "response is empty");
                    callBack.onFail("1009", "response is empty");
                }
            }

            @Override
            public void b(String failInfo) {
                // A transport failure is reported as 1003, apart from the 1009 codes used for bad
                // responses.
                com.baidu.j.a.a().a("", "1003", failInfo);
                Logger.log("TTTT", "onFailurefailInfo=" + failInfo);
                callBack.onFail("1003", failInfo);
            }
        });
    }



    /**
     * 设置人脸动作，人脸姿态值
     *
     * @param types
     */
    public void setLivenessTypeEnum(List<LivenessTypeEnum> types) {
        // The old actions are always dropped; a non-empty list is copied in its own order, and an
        // empty one brings back the five defaults.
        this.livenessTypes.clear();
        if (types.size() > 0) {
            for (int i = 0; i < types.size(); i++)
                this.livenessTypes.add(types.get(i));
        } else {
            setDefaultLivenessTypes();
        }
    }

    /**
     * 设置bestImage是否可以修改收验证按钮
     *
     * @param modifiedName
     * @param modifiedAddress
     * @param modifiedIdcard
     */
    public void setModifiedIdcardMsg(Boolean modifiedName, Boolean modifiedAddress, Boolean modifiedIdcard) {
        // The parameters map to fields out of order: name goes to a.k, address to a.m and ID card
        // to a.l.
        com.baidu.c.a.k = modifiedName;
        com.baidu.c.a.m = modifiedAddress;
        com.baidu.c.a.l = modifiedIdcard;
    }

    /**
     * 开启权限版
     */
    public void startAuthentication(Activity activity) {
        // The check uses the context stored by init, not the activity passed in. A missing
        // permission reaches the listener only if one is set, but the 1002 report is always sent.
        if (lacksPermissions(context, permissionsREAD)) {
            if (com.baidu.c.a.h != null)
                com.baidu.c.a.h.onFail("1002", "权限获取失败");
            com.baidu.j.a.a().a("", "1002", "权限获取失败");
        } else {
            // An empty ticket, for example before getTiker succeeds or after cleanData, is
            // reported only to the listener and is not sent as a report.
            if (com.baidu.c.a.d.isEmpty()) {
                if (com.baidu.c.a.h != null)
                    com.baidu.c.a.h.onFail("1009", "获取ticket失败");
                return;
            }
            Intent intent = new Intent(activity,
                    FaceLivenessActivity.class);
            activity.startActivity(intent);
        }
    }

    public void setRPCLister(IRPCLister lr) {
        // The listener is kept in a static field, so it stays set across calls to cleanData.
        com.baidu.c.a.h = lr;
    }

    /**
     * 获取SDK版本号
     */
    public String getVersion() {
        return "1.0.4";
    }

    /**
     * 清除退出界面的静态数据
     */
    public void cleanData() {
        // a.c (sk), the a.j token flag and the listener are not reset, so init and getTiker must
        // run again before the next startAuthentication.
        com.baidu.c.a.f = "";
        com.baidu.c.a.g = "";
        com.baidu.c.a.a = "";
        com.baidu.c.a.b = "";
        com.baidu.c.a.e = "";
        com.baidu.c.a.i = new HashMap<>();
        com.baidu.c.a.d = "";
    }

    public void finishActivity(){
        // Finishes every entry in a.D that is not null and not already finishing; entries that are
        // already finishing are skipped.
        for (Activity activity:com.baidu.view.a.D){
            if (activity!=null&&!activity.isFinishing())
                activity.finish();
        }
    }

    public Context getContext(){
        return context;
    }
}
