/*
 * Builds and sends the signed ticket-creation request. requestTicket gathers random, time, package
 * and device values, signs the map with the configured secret key and posts it asynchronously. The
 * handler's callbacks arrive later on the main thread.
 */
package com.baidu.ticket;

import android.content.Context;

import com.baidu.config.AppConfig;
import com.baidu.http.AsyncHttpRequest;
import com.baidu.http.StringResponseHandler;
import com.baidu.ocr.ui.util.RequestUtils;
import com.baidu.util.DeviceUtils;
import com.baidu.util.Logger;
import com.baidu.util.PackageUtils;
import com.baidu.util.SignUtils;
import com.rpc.manager.RPCSDKManager;

import java.util.HashMap;
import java.util.Map;

public class TicketManager {


    /**
     * The holder class delays creating the single instance until getInstance is first called.
     */
    private static class InstanceHolder {
        private final static TicketManager INSTANCE = new TicketManager();
    }


    public final static TicketManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TicketManager() {
    }


    public void requestTicket(Context context, StringResponseHandler handler) {



        String randoms = RequestUtils.getRandoms();
        String timestamp = RequestUtils.getTimestamp();

        // Plain concatenation: randoms abc and timestamp 123 give abc123.
        String sequenceNum = randoms+timestamp;

        String packageName = context.getPackageName();

        String packageSign = PackageUtils.getPackageSign(context);
        Logger.log("TTTT","packageName="+packageName+"packageSign="+packageSign);

        Map<String,String> params = new HashMap<>();
        params.put("method","trade.ticket.create");
        params.put("appId",AppConfig.appId);
        params.put("randoms",randoms);
        params.put("timestamp",timestamp);
        params.put("sequenceNum",sequenceNum);
        params.put("productType","2");
        params.put("packageName",packageName);
        params.put("packageSign",packageSign);
        params.put("preTicketId",AppConfig.preTicketId);
        params.put("deviceId", DeviceUtils.getDeviceId(RPCSDKManager.getInstance().getContext()));
        // The sign argument is evaluated before put runs, so the signature covers every entry
        // above but not the sign key itself.
        params.put("sign", SignUtils.sign(params, AppConfig.secretKey));

        AsyncHttpRequest request = new AsyncHttpRequest("https://ticket.example/rest");
        Logger.log("ttt","params="+params);
        request.post(params,handler);
    }


}
