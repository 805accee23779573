/*
 * Builds a WeChat SendAuth request and sends it through the API object held by WXPayHelper's
 * singleton.
 */
package com.elrera.paymentlibrary;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Starts a WeChat login. The reply (an auth code) arrives in wxapi/WXEntryActivity.
 */
public class WXLogin {

    public static void reqLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // Both scope and state are fixed strings for every login request.
        req.scope = "snsapi_userinfo";
        req.state = "xyjmall_wx_login";
        WXPayHelper.getInstance().getWXApi().sendReq(req);
    }
}
