/*
 * Builds the form parameter maps for the service calls, one fresh HashMap per call, with fixed key
 * names filled from the arguments. Callers supply the signature themselves, and no builder
 * computes or checks it. Values are stored as given, including null, which encodeParams later
 * sends as the text null. The single instance holds no state of its own.
 */
package com.baidu.http;

import java.util.HashMap;
import java.util.Map;

public class ParamsFactory {
    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static ParamsFactory INSTANCE = new ParamsFactory();

    private ParamsFactory() {
    }

    public static ParamsFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Identity check request: the caller's name and idNum go with the common appId, randoms,
     * timestamp and sign fields.
     */
    public Map<String, String> buildIdentityParams(String appId, String randoms, String timestamp, String sign, String name, String idNum) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("name", name);
        params.put("idNum", idNum);
        return params;
    }

    /**
     * OCR request: the image string plus its imageType and ocrType, alongside the common fields.
     */
    public Map<String, String> buildOcrParams(String appId, String randoms, String timestamp, String sign, String image, String imageType, String ocrType) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("image", image);
        params.put("imageType", imageType);
        params.put("ocrType", ocrType);
        return params;
    }

    /**
     * Liveness request pairing liveImage with idCardImage under one imageType, plus client and the
     * common fields.
     */
    public Map<String, String> buildLivenessParams(String appId, String timestamp, String randoms, String client, String liveImage, String idCardImage, String imageType, String sign) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("timestamp", timestamp);
        params.put("randoms", randoms);
        params.put("client", client);
        params.put("liveImage", liveImage);
        params.put("idCardImage", idCardImage);
        params.put("imageType", imageType);
        params.put("sign", sign);
        return params;
    }

    /**
     * Order request with a caller-chosen method name, carrying sequenceNum, productType,
     * tradeType, the result code and msg, errorTime and device.
     */
    public Map<String, String> buildOrderParams(String method, String appId, String randoms, String timestamp, String sequenceNum,
                                                String productType, String tradeType, String code, String msg, String errorTime,
                                                String device, String sign) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("appId", appId);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("sequenceNum", sequenceNum);
        params.put("productType", productType);
        params.put("tradeType", tradeType);
        params.put("code", code);
        params.put("msg", msg);
        params.put("errorTime", errorTime);
        params.put("device", device);
        params.put("sign", sign);
        return params;
    }

    /**
     * Ticket request with a caller-chosen method; entries are grouped as signing fields, then
     * ticket identifiers, then result and status details, sixteen distinct keys in total.
     */
    public Map<String, String> buildTicketParams(String method, String appId, String randoms, String timestamp, String sign
            , String ticketNo, String tradeNo, String productType, String businessType
            , String code, String msg, String tradeTime, String device, String chargeStatus
            , String sdkVersion, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("appId", appId);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        params.put("ticketNo", ticketNo);
        params.put("tradeNo", tradeNo);
        params.put("productType", productType);
        params.put("businessType", businessType);

        params.put("code", code);
        params.put("msg", msg);
        params.put("tradeTime", tradeTime);
        params.put("device", device);
        params.put("chargeStatus", chargeStatus);
        params.put("sdkVersion", sdkVersion);
        params.put("status", status);

        return params;
    }

    /**
     * Report request whose method is fixed to fullData.report, so callers pass only the content,
     * sdkVersion and signing fields.
     */
    public Map<String, String> buildReportParams(String appId, String randoms, String timestamp, String content,
                                                 String sdkVersion, String sign) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "fullData.report");
        params.put("appId", appId);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("content", content);
        params.put("sdkVersion", sdkVersion);
        params.put("sign", sign);
        return params;
    }
}
