/*
 * Takes a payment from server order creation, through Alipay or WeChat, to a server-side
 * confirmation, and posts the outcome as an EventPayResult on the default EventBus. StartPay
 * stores the session, batch, user and pay type in static fields. ensurePayResult and postPayResult
 * read those fields later, so each new StartPay replaces what the earlier payment left. Alipay
 * runs on a worker thread and confirms by itself when its status succeeds. The WeChat path only
 * sends the request here. ensurePayResult is public and takes a batch id, so code outside this
 * class can also trigger confirmation.
 */
package com.elrera.paymentlibrary;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.base.frame.net.ActionCallbackListener;
import com.base.library.utils.Utils;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.google.gson.Gson;
import com.elrera.paymentlibrary.bean.AliPayResult;
import com.elrera.paymentlibrary.bean.EventPayResult;
import com.elrera.paymentlibrary.bean.WXPayParams;
import com.elrera.paymentlibrary.core.Core;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PaymentHelper {

    private static String TAG = "PaymentHelper";
    /** What the user is told when a payment did not go through: the order stays unpaid. */
    public static final String UNPAID = "支付未完成，订单未支付";
    /**
     * These static fields are shared by every payment. They are written in StartPay (the batch id
     * also in ensurePayResult) and read when confirming and posting.
     */
    private static String currentSession;
    private static String currentBatchid;
    private static String currentUid;
    private static int currentPayType;

    /**
     * A payType of 2 selects Alipay, and any other value is treated as WeChat. The loading dialog
     * stays up until the server answers the order request.
     */
    public static void StartPay(final Activity activity, String session, String batchid, String uid, final int payType) {
        final LoadingDlg loadingDlg = new LoadingDlg(activity, -1);
        loadingDlg.show();
        currentBatchid = batchid;
        currentPayType = payType;
        currentSession = session;
        currentUid = uid;
        Core.instance().startPay(batchid, session, payType, new ActionCallbackListener<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (payType == 2) {
                    // For Alipay, the server reply is cast to the order string that is passed to
                    // the SDK.
                    startAliPay(activity, (String) object);
                } else {
                    Gson gson = new Gson();
                    // The untyped reply is serialized back to JSON and parsed into WXPayParams,
                    // which binds its fields by the names WXPayParams declares.
                    WXPayParams wxPayParams = gson.fromJson(gson.toJson(object), WXPayParams.class);
                    WXPayHelper.getInstance().startPay(wxPayParams);
                }
                // The dialog closes once the request is handed off, and does not wait for the user
                // to finish paying. Alipay continues on its own thread.
                loadingDlg.dismiss();
            }

            @Override
            public void onFailure(int i, String s1) {
                // A failed order request only closes the dialog. No toast is shown and no event is
                // posted.
                loadingDlg.dismiss();
            }
        });
    }

    /**
     * Replaces the stored batch id with the argument. It then asks the server using the session,
     * user and pay type kept from the last StartPay.
     */
    public static void ensurePayResult(String batchid) {
        Log.d(TAG, "ensurePayResult");
        currentBatchid = batchid;
        // Success or failure comes from the server's confirmation, not from the client SDK status;
        // the user is told either way.
        Core.instance().ensurePayResult(currentBatchid, currentSession, currentUid, currentPayType, new ActionCallbackListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                CustomToast.showCustomToast(Utils.getContext(), "支付成功");
                postPayResult(true);
            }

            @Override
            public void onFailure(int i, String s) {
                CustomToast.showCustomErrorToast(Utils.getContext(), s);
                postPayResult(false);
            }
        });
    }

    private static void startAliPay(final Activity activity, final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the user leaves the Alipay flow, which is why this runs on a
                // separate thread rather than the caller's.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                AliPayResult payResult = new AliPayResult(result);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only the status string 9000 leads to server confirmation. Every other status
                // posts a failure at once, without asking the server.
                if (android.text.TextUtils.equals(resultStatus, "9000")) {
                    ensurePayResult(currentBatchid);
                } else {
                    postPayResult(false);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The event carries the stored batch id and pay type, so it describes the latest batch. It is
     * posted on the calling thread, which is the worker thread on the Alipay failure path.
     */
    private static void postPayResult(boolean isSucess) {
        Log.d(TAG, "postPayResult=" + isSucess);
        EventPayResult eventPayResult = new EventPayResult();
        eventPayResult.batchId = currentBatchid;
        eventPayResult.payWay = currentPayType;
        eventPayResult.isSucess = isSucess;
        EventBus.getDefault().post(eventPayResult);
    }
}
