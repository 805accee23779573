/*
 * Wraps the WeChat OpenSDK handle for two jobs: sending a payment request built from server
 * parameters, and sharing a web page with a thumbnail. A single, lazily created instance holds the
 * IWXAPI. init must set it before startPay or shareWebContent, since both use it directly.
 * setWXAppId must come before init to take effect. WeChat replies are not handled here, and
 * getWXApi exposes the handle to code that handles them.
 */
package com.elrera.paymentlibrary;

import android.content.Context;
import android.graphics.Bitmap;

import com.base.library.utils.Utils;
import com.base.library.widget.CustomToast;
import com.elrera.paymentlibrary.bean.WXPayParams;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

public class WXPayHelper {
    private static WXPayHelper instance;
    private IWXAPI api;
    private int mTargetScene = 0;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static WXPayHelper getInstance() {
        if (instance == null) {
            instance = new WXPayHelper();
        }
        return instance;
    }

    public IWXAPI getWXApi() {
        return api;
    }

    private static final int THUMB_SIZE = 150;

    /**
     * Read only by init, so a change after init does not affect the already registered handle.
     */
    private static String WX_APP_ID = "YOUR_WX_APP_ID";

    public static void setWXAppId(String id) {
        WX_APP_ID = id;
    }

    public void init(Context context) {
        // The third argument turns on signature checking of the WeChat app, and the app id is
        // registered right after creation.
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    /**
     * Each server field is copied one to one into the PayReq, with packageValue filled from
     * package1.
     */
    public void startPay(WXPayParams wxPayParams) {
        PayReq req = new PayReq();
        req.appId = wxPayParams.appid;
        req.partnerId = wxPayParams.partnerid;
        req.prepayId = wxPayParams.prepayid;
        req.packageValue = wxPayParams.package1;
        req.nonceStr = wxPayParams.noncestr;
        req.timeStamp = wxPayParams.timestamp;
        req.sign = wxPayParams.sign;
        // Where WeChat cannot take the request (not installed), no pay reply will come: the order
        // stays unpaid and the user is told, as for a cancelled reply.
        if (!api.sendReq(req)) {
            CustomToast.showCustomErrorToast(Utils.getContext(), PaymentHelper.UNPAID);
        }
    }

    public void shareWebContent(Context context, String webpageUrl, String title, String description, String imageUrl, Bitmap bitmap, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        try {
            // Prefer the remote image when a URL is given, otherwise use the supplied bitmap
            bitmap = (imageUrl == null || imageUrl.isEmpty()) ? bitmap : Picasso.with(context).load(imageUrl).get();
            // The thumbnail is forced to 150 by 150 whatever the source shape, so a 300 by 600
            // image is squashed to a square.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            message.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = message;
            req.scene = scene;
            api.sendReq(req);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Appends the current millisecond time to the type, so "webpage" at time 123456 gives
     * "webpage123456". A null type yields the time alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
