/*
 * Drives an identity check through RPCSDKManager and then moves on to the bank-details screen.
 * startAuth asks for a ticket and, once it succeeds, starts authentication on the host Activity.
 * It also registers a listener whose callbacks write ID card text, images and the trade number
 * into one shared HumanAuthInfo. When the ID card result is "01", that object is sent to
 * InputBankAuthInfoActivity.
 */
package com.elrera.xyjmall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.activity.InputBankAuthInfoActivity;
import com.elrera.xyjmall.bean.HumanAuthInfo;
import com.rpc.manager.IRPCLister;
import com.rpc.manager.RPCSDKManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthUtil {
    /**
     * Must be an Activity: it is cast for startAuthentication and is also used for toasts and for
     * starting the next activity.
     */
    private Context context;
    /**
     * Filled in piece by piece by several callbacks and sent whole as the "human" extra, so it
     * holds whatever had arrived when the ID card result came in.
     */
    private HumanAuthInfo humanAuthInfo = new HumanAuthInfo();
    private String TAG = AuthUtil.class.getSimpleName();
    private String authScore = "";

    public AuthUtil(Context context) {
        this.context = context;
    }

    public void startAuth() {
        RPCSDKManager.getInstance().setModifiedIdcardMsg(true, true, true);
        RPCSDKManager.getInstance().getTiker(new RPCSDKManager.TikerCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "交易流水号 : " + s);
                // A non-Activity context makes this cast throw ClassCastException.
                RPCSDKManager.getInstance().startAuthentication((Activity) context);
                humanAuthInfo.tradeNo = s;
            }

            @Override
            public void onFail(String s, String s1) {
                CustomToast.showCustomToast(context, s);
            }
        });

        RPCSDKManager.getInstance().setRPCLister(new IRPCLister() {
            @Override
            public void onFail(String code, String msg) {
                // Only codes "1007" and "1008" show the failure toast; every other failure code is
                // only logged.
                if (code.equals("1007") || code.equals("1008")) {
                    failAuth();
                }
                Log.d(TAG, "onFail  code=" + code + "  failure msg=" + msg);
            }

            @Override
            public void onVerifaction(String code, String score) {
                // Keeps the latest score in the authScore field.
                authScore = score;
                Log.d(TAG, "onVerifaction code=" + code + " score=" + score);
            }

            @Override
            public void onIdentityCardAuth(String code, String msg) {
                try {
                    JSONObject jsonBody = new JSONObject(msg);
                    JSONObject bodyData = jsonBody.getJSONObject("data");
                    // Needs a "data" object in msg. Its result must equal "01" to go on; a missing
                    // result reads as "" and leads to failAuth. Text that is not JSON or lacks
                    // "data" only prints the JSONException and opens nothing.
                    if (bodyData.optString("result").equals("01")) {
                        Intent intent = new Intent(context, InputBankAuthInfoActivity.class);
                        intent.putExtra("human", humanAuthInfo);
                        context.startActivity(intent);
                    } else {
                        failAuth();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "onIdentityCardAuth code=" + code + " msg=" + msg);
            }

            @Override
            public void onVerifiedPic(String code, Map<String, String> images) {
                // Images are copied only on code "1000"; a key missing from the map leaves that
                // field null.
                if (code.equals("1000")) {
                    humanAuthInfo.liveImage = images.get("Eye");
                    humanAuthInfo.idImage = images.get("rpc_sdk_idcard_front");
                }
                Log.d(TAG, "onVerifiedPic  s=");
            }

            @Override
            public void onIdcardMsg(String code, String frontMsg, String reverseMsg) {
                // The plain and the modified ID card messages share one parser, so whichever
                // arrives later overwrites the fields.
                fillIdCardInfo(code, frontMsg, reverseMsg);
            }

            @Override
            public void onIdcardModifiedMsg(String code, String frontMsg, String reverseMsg) {
                fillIdCardInfo(code, frontMsg, reverseMsg);
            }
        });
    }

    /**
     * Runs only for code "1000" with both messages non-null. Name, number, sex and nation come
     * from the front "data"; expiry and issuing authority come from the reverse. getString throws
     * on a missing key, so fields set before that key keep their new values and later ones keep
     * their old values.
     */
    private void fillIdCardInfo(String code, String frontMsg, String reverseMsg) {
        if (code.equals("1000")) {
            if (frontMsg != null && reverseMsg != null) {
                try {
                    JSONObject frontJsonBody = new JSONObject(frontMsg);
                    JSONObject frontBodyData = frontJsonBody.getJSONObject("data");
                    humanAuthInfo.idCardName = frontBodyData.getString("name");
                    humanAuthInfo.idNum = frontBodyData.getString("cardNum");
                    humanAuthInfo.sex = frontBodyData.getString("sex");
                    humanAuthInfo.nation = frontBodyData.getString("nation");
                    JSONObject reverseBodyData = new JSONObject(reverseMsg).getJSONObject("data");
                    humanAuthInfo.expiryDate = reverseBodyData.getString("expiryDate");
                    humanAuthInfo.issuingAuthority = reverseBodyData.getString("issuingAuthority");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void failAuth() {
        // Toast text: "Authentication failed, please authenticate again".
        CustomToast.showCustomToast(context, "认证失败,请重新认证");
    }
}
