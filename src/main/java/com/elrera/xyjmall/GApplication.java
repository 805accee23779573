/*
 * Application object that stores itself for static access through instance(). In onCreate it sets
 * up the shared utilities, the address picker data, WeChat pay, JPush, the RPC face-verification
 * SDK and Umeng, before any activity runs.
 */
package com.elrera.xyjmall;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.base.library.utils.Utils;
import com.elrera.paymentlibrary.WXPayHelper;
import com.elrera.xyjmall.widget.addresspicker.AddressPickerView;
import com.rpc.enumerate.LivenessTypeEnum;
import com.rpc.manager.RPCSDKManager;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class GApplication extends Application {
    private static GApplication self;

    public static GApplication instance() {
        return self;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("GApplication", "OnCreate");
        self = this;
        Utils.init(this);
        AddressPickerView.readAddressData();
        WXPayHelper.setWXAppId("YOUR_WX_APP_ID");
        WXPayHelper.getInstance().init(this);
        // JPush debug logging is switched on before init.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //人脸识别
        RPCSDKManager.getInstance().init(this, "YOUR_RPC_APP_KEY", "YOUR_RPC_APP_SECRET", "YOUR_RPC_CONFIG_ID");
        // Liveness checking is limited to a single action, the eye check, passed in as a
        // one-element list.
        List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
        livenessList.add(LivenessTypeEnum.Eye);
        RPCSDKManager.getInstance().setLivenessTypeEnum(livenessList);

        //umeng
        UMConfigure.init(this, null, null, 0, "");
    }
}
