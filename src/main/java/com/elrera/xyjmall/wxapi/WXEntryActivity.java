package com.elrera.xyjmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.widget.CustomToast;
import com.elrera.paymentlibrary.PaymentHelper;
import com.elrera.paymentlibrary.WXPayHelper;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives the WeChat SDK response for payment or login, acts on it, then closes without a
 * transition.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            api = WXPayHelper.getInstance().getWXApi();
            // handleIntent dispatches to onReq or onResp on this activity. Any exception here is
            // printed and closes the activity.
            boolean sucess = api.handleIntent(getIntent(), this);
            Log.d(TAG, "sucess=" + sucess);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest launch when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "baseReq type=" + baseReq.getType() + " transaction=" + baseReq.transaction + "  " + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseresp) {
        Log.d(TAG, "baseresp.getType = " + baseresp.getType() + " errorCode=" + baseresp.errCode + " errorMsg=" + baseresp.errStr);
        switch (baseresp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only payment and auth responses act on ERR_OK. Other response types fall through
                // to finish().
                if (baseresp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    Log.d(TAG, "支付成功");
                    // The server confirms the order the reply's prepay id was issued for.
                    PaymentHelper.ensurePayResult(((PayResp) baseresp).prepayId);
                } else if (baseresp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    String code = ((SendAuth.Resp) baseresp).code;
                    Log.d(TAG, "Login Code received");
                    // On success the login result is stored globally; a failure shows its message.
                    // The reply can arrive after this activity has already finished, because
                    // finish() runs right away.
                    ApiCore.getInstance().wxLogin(code, new ActionCallbackListener<LoginInfoBean>() {
                        @Override
                        public void onSuccess(LoginInfoBean data) {
                            AppGlobalConfig.getInstance().setLoginInfoBean(data);
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {
                            CustomToast.showCustomErrorToast(WXEntryActivity.this, message);
                        }
                    });
                }

                break;
            // Any other pay reply leaves the order unpaid and the user is told; other denied
            // and cancelled results do nothing beyond finishing.
            default:
                if (baseresp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    CustomToast.showCustomErrorToast(this, PaymentHelper.UNPAID);
                }
                break;
        }
        // Every response closes the activity. Passing 0,0 disables the exit animation.
        finish();
        overridePendingTransition(0,0);
    }
}
