/*
 * Shows the signed-in user's nickname, avatar and verification state from the global login info,
 * and runs a real-name check through the RPC SDK when an unverified user taps the verification
 * row. startAuth asks the SDK for a trade number; on success it launches the SDK's authentication
 * screen and stores that number in humanAuthInfo. startAuth also registers a listener whose
 * callbacks add the ID card text and the verified pictures to the same humanAuthInfo, and record
 * the score. When the ID card check reports result "01", the collected humanAuthInfo is handed to
 * InputBankAuthInfoActivity and this screen closes.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.HumanAuthInfo;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.rpc.manager.IRPCLister;
import com.rpc.manager.RPCSDKManager;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用户设置界面
 */
public class PersonSetsActivity extends AbstractBaseToolbarCoreActivity {
    private String TAG = "PersonSetsActivity";
    /**
     * Filled in step by step by the SDK callbacks and sent whole as the "human" extra, so every
     * field set before the ID card result arrives travels to the next screen.
     */
    private HumanAuthInfo humanAuthInfo = new HumanAuthInfo();
    /**
     * Set true in initView when the user's authentication flag is anything other than "F"; while
     * true, tapping the verification row starts nothing.
     */
    private boolean isAuth = false;
    /**
     * Holds the last score passed to onVerifaction; nothing else in this class reads it.
     */
    private String authScore = "";

    @Override
    protected void initView() {
        TextView nickName = (TextView) findViewById(R.id.tv_nick_name);
        TextView wxName = (TextView) findViewById(R.id.tv_wx_name);
        TextView setPwd = (TextView) findViewById(R.id.tv_wx_scode);
        TextView authStatus = (TextView) findViewById(R.id.tv_cert);
        ImageView head = (ImageView) findViewById(R.id.ci_head);

        findViewById(R.id.tv_wx_name).setOnClickListener(this);
        findViewById(R.id.tv_wx_scode).setOnClickListener(this);
        findViewById(R.id.ll_head).setOnClickListener(this);

        nickName.setOnClickListener(this);
        wxName.setOnClickListener(this);
        setPwd.setOnClickListener(this);

        // Without login info or a user object, the views keep whatever the layout shows and isAuth
        // stays false, so a tap still starts verification.
        LoginInfoBean data = AppGlobalConfig.getInstance().getLoginInfoBean();
        if (data != null) {
            if (data.user != null) {
                nickName.setText(data.user.nickname);
                wxName.setText("");
                if (data.user.headimgurl != null) {
                    Picasso.with(this).load(data.user.headimgurl).into(head);
                }
                // Only the exact value "F" counts as unverified; any other value, including an
                // unexpected one, is shown as verified. Clearing the compound drawables removes
                // the icons drawn beside the status text.
                if (data.user.authentication.equals("F")) {    // 未认证
                    authStatus.setText("未认证");
                } else { // 已认证
                    authStatus.setText("已认证");
                    authStatus.setCompoundDrawables(null, null, null, null);
                    isAuth = true;
                }
            }
        }
        findViewById(R.id.ll_cert).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cert: // 实名验证
                // Already-verified users get no action from this tap.
                if (isAuth) {
                } else {
                    startAuth();
                }
                break;
        }
    }

    private void startAuth() {
        RPCSDKManager.getInstance().setModifiedIdcardMsg(true, true, true );
        // The trade number is stored after the SDK screen is launched, so it is in humanAuthInfo
        // before any later callback forwards the object.
        RPCSDKManager.getInstance().getTiker(new RPCSDKManager.TikerCallBack() {
            @Override
            public void onSuccess(String tradeNo) {
                Log.d(TAG, "交易流水号 : " + tradeNo);
                //启动好返回页回调/n认证流程
                RPCSDKManager.getInstance().startAuthentication(PersonSetsActivity.this);
                humanAuthInfo.tradeNo = tradeNo;
            }
            @Override
            public void onFail(String code, String msg) {
                // The toast shows the error code rather than the message text.
                CustomToast.showCustomToast(PersonSetsActivity.this, code);
            }
        });

        RPCSDKManager.getInstance().setRPCLister(new IRPCLister() {
            @Override
            public void onFail(String code, String msg) {
                // Only codes 1007 and 1008 show the failure toast; every other failure code is
                // only logged.
                if (code.equals("1007") || code.equals("1008")) {
                    failAuth();
                }
                Log.d(TAG, "onFail " + " code=" + code + "  failure msg=" + msg);
            }

            @Override
            public void onVerifaction(String code, String score) {
                authScore = score;
                Log.d(TAG, "onVerifaction" + " code=" + code + " score=" + score);
            }

            @Override
            public void onIdentityCardAuth(String code, String msg) {
                try {
                    // msg must be JSON with a "data" object. A missing "result" gives an empty
                    // string and so the failure toast. Malformed JSON or a missing "data" only
                    // prints the stack trace and skips both outcomes.
                    JSONObject pres = new JSONObject(msg);
                    JSONObject data = pres.getJSONObject("data");
                    String result = data.optString("result");
                    if (result.equals("01")) {
                        Intent intent = new Intent(PersonSetsActivity.this, InputBankAuthInfoActivity.class);
                        // Passing an object as an extra requires HumanAuthInfo to be Serializable
                        // or Parcelable.
                        intent.putExtra("human", humanAuthInfo);

                        startActivity(intent);
                        // Closing here means going back from the bank screen does not return to
                        // this settings screen.
                        finish();
                    } else {
                        failAuth();
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "onIdentityCardAuth" + " code=" + code + " msg=" + msg);
            }

            @Override
            public void onVerifiedPic(String code, Map<String, String> pics) {
                // Pictures are kept only for code 1000. A key missing from the map leaves that
                // field null.
                if (code.equals("1000")) {
                    humanAuthInfo.liveImage = pics.get("Eye");
                    humanAuthInfo.idImage = pics.get("rpc_sdk_idcard_front");
                }
                Log.d(TAG, "onVerifiedPic " + " s=");
            }

            @Override
            public void onIdcardMsg(String code, String frontMsg, String backMsg) {
                // The original ID card text and the user-edited text both go through the same
                // parser, so whichever arrives later overwrites the fields.
                fillIdCardInfo(code, frontMsg, backMsg);
            }

            @Override
            public void onIdcardModifiedMsg(String code, String frontMsg, String backMsg) {
                fillIdCardInfo(code, frontMsg, backMsg);
            }
        });
    }

    /**
     * Runs only for code 1000 with both messages present. The front JSON supplies name, number,
     * sex and nation, and the back JSON supplies expiry date and issuing authority. getString
     * throws on a missing key, so fields parsed before that key are kept and the rest stay as they
     * were.
     */
    private void fillIdCardInfo(String code, String frontMsg, String backMsg) {
        if (code.equals("1000")) {
            if (frontMsg == null || backMsg == null) return;
            try {
                JSONObject pres = new JSONObject(frontMsg);
                JSONObject data = pres.getJSONObject("data");
                humanAuthInfo.idCardName = data.getString("name");
                humanAuthInfo.idNum = data.getString("cardNum");
                humanAuthInfo.sex = data.getString("sex");
                humanAuthInfo.nation = data.getString("nation");


                pres = new JSONObject(backMsg);
                data = pres.getJSONObject("data");
                humanAuthInfo.expiryDate = data.getString("expiryDate");
                humanAuthInfo.issuingAuthority = data.getString("issuingAuthority");
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared failure toast for SDK failure codes and for a non-"01" ID card result.
     */
    private void failAuth() {
        CustomToast.showCustomToast(this, "认证失败,请重新认证");
    }

    @Override
    protected String getToolbarTitle() {
        return "设置";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person_sets;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
