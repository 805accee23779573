/*
 * Sends two signed verification requests, one checking a name against an ID number and one
 * comparing a live face image with an ID-card image. Each call takes a timestamp, a random value
 * and the app id, signs them with AppConfig.appKey, builds form fields and posts them
 * asynchronously. Replies with code 200000 go to the matching listener and a trade log, and other
 * codes go to the error reporter and AppConfig.resultCallback. Listeners live on the one shared
 * instance and are read only when a reply arrives.
 */
package com.baidu;

import com.baidu.config.AppConfig;
import com.baidu.http.AsyncHttpRequest;
import com.baidu.http.ParamsFactory;
import com.baidu.http.StringResponseHandler;
import com.baidu.ocr.ui.util.RequestUtils;
import com.baidu.report.ErrorReporter;
import com.baidu.report.TradeLogReporter;
import com.baidu.util.ImageCompressor;
import com.baidu.util.Logger;
import com.baidu.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceAuthManager {
    /**
     * Read inside the compareFaces callbacks at reply time; while null, replies reach no listener,
     * though the trade log and error reports still run.
     */
    private FaceContrastListener faceContrastListener;
    /**
     * Read by the verifyIdCard callbacks at reply time; while null, a failed request is neither
     * passed on nor sent to the error reporter.
     */
    private IdCardAuthListener idCardAuthListener;

    private FaceAuthManager() {

    }

    /**
     * The holder class, and with it the instance, is initialized on the first call here, and class
     * initialization runs only once.
     */
    public static final FaceAuthManager getInstance() {
        return FaceAuthManager.SingletonHolder.instance;
    }

    public void setFaceContrastListener(FaceContrastListener faceContrastListener) {
        this.faceContrastListener = faceContrastListener;
    }

    public void setIdCardAuthListener(IdCardAuthListener idCardAuthListener) {
        this.idCardAuthListener = idCardAuthListener;
    }

    /**
     * 商户id+商户密钥+时间戳+随机数+姓名+身份证查验 本人核对校验
     */
    public void verifyIdCard(String name, String idNum) {
        // These values are fetched once and used in both the signed map and the posted parameters,
        // so the fields sent carry exactly what was signed.
        String timestamp = RequestUtils.getTimestamp();
        String randoms = RequestUtils.getRandoms();
        Map<String, Object> map = new HashMap<>();
        map.put("appId", AppConfig.appId);
        map.put("timestamp", timestamp);
        map.put("randoms", randoms);
        map.put("name", name);
        map.put("idNum", idNum);
        // The signature covers only the five keys put above, so a field added to the request but
        // not to this map stays unsigned.
        String sign = SignUtils.sign(map, AppConfig.appKey);
        // Here randoms comes before timestamp, the reverse of the buildLivenessParams call in
        // compareFaces.
        Map p = ParamsFactory.getInstance().buildIdentityParams(AppConfig.appId, randoms, timestamp, sign, name, idNum);
        Logger.log("fff", "map=" + p.toString());
        AsyncHttpRequest post = new AsyncHttpRequest("https://api.faceauth.example/open/facesdk/face-id-card-auth");
        post.post(p, new StringResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // A missing "code" key gives 0 from optInt, so it takes the failure branch
                    // with "1008".
                    if (code == 200000) {
                        TradeLogReporter.getInstance().reportTradeLog(response, "3", AppConfig.tradeLogParam);
                        if (idCardAuthListener != null) {
                            idCardAuthListener.onSuccess(response);
                        }
                    } else {
                        ErrorReporter.getInstance().reportError("3", "1008", response);
                        AppConfig.resultCallback.onFail("1008", response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON is no success either, so it is told the same way.
                    AppConfig.resultCallback.onFail("1008", response);
                }
            }

            @Override
            public void onFailure(String response) {
                if (idCardAuthListener != null) {
                    idCardAuthListener.onFailure(response);
                    ErrorReporter.getInstance().reportError("3", "1003", response);
                }
            }
        });
    }

    /**
     * 动态人脸认证核对能力
     */
    public void compareFaces() {
        // Both images come from AppConfig and must be set before this call; each becomes a Base64
        // string, matching the "BASE64" type sent with them.
        String live = ImageCompressor.toBase64(AppConfig.liveImage, 90);
        String idCard = ImageCompressor.toBase64(AppConfig.idCardImage, 90);
        String timestamp = RequestUtils.getTimestamp();
        String randoms = RequestUtils.getRandoms();
        Map<String, Object> map = new HashMap<>();
        map.put("appId", AppConfig.appId);
        map.put("timestamp", timestamp);
        map.put("randoms", randoms);
        map.put("client", "2");
        map.put("liveImage", live);
        map.put("idCardImage", idCard);
        map.put("imageType", "BASE64");
        String sign = SignUtils.sign(map, AppConfig.appKey);
        Map<String, String> p = com.baidu.http.ParamsFactory.getInstance().buildLivenessParams(AppConfig.appId, timestamp, randoms, "2", live, idCard, "BASE64", sign);
        AsyncHttpRequest asyncHttpRequest = new AsyncHttpRequest("https://api.faceauth.example/open/facesdk/face-contrast-sdk");
        asyncHttpRequest.post(p, new StringResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Here the listener is told before the trade log is reported, the reverse of
                    // verifyIdCard, and other codes fail with "1007".
                    if (code == 200000) {
                        if (faceContrastListener != null) {
                            faceContrastListener.onSuccess(response);
                        }
                        TradeLogReporter.getInstance().reportTradeLog(response, "4", AppConfig.tradeLogParam);
                    } else {
                        ErrorReporter.getInstance().reportError("4", "1007", response);
                        AppConfig.resultCallback.onFail("1007", response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppConfig.resultCallback.onFail("1007", response);
                }
            }

            @Override
            public void onFailure(String response) {
                // Unlike verifyIdCard, a transport failure is reported even when no listener is
                // set.
                ErrorReporter.getInstance().reportError("4", "1003", response);
                if (faceContrastListener != null) {
                    faceContrastListener.onFailure(response);
                }
            }
        });
    }

    public interface FaceContrastListener {
        void onSuccess(String json);

        void onFailure(String error);
    }

    public interface IdCardAuthListener {
        void onSuccess(String json);

        void onFailure(String error);
    }

    private static class SingletonHolder {
        private static final FaceAuthManager instance = new FaceAuthManager();
    }
}
