/*
 * Keeps the JPush alias in step with the logged-in user and reacts to push events. Each callback
 * first calls the SDK base method and then logs. When a notification arrives, its text goes to
 * SystemTTS. On each connection, the alias is set from the current login info.
 */
package com.elrera.xyjmall.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.elrera.xyjmall.GApplication;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.util.SystemTTS;
import com.elrera.xyjmall.utils.AppGlobalConfig;

public class JPushReceiver extends JPushMessageReceiver {
    private String TAG = JPushReceiver.class.getSimpleName();

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.d(TAG, "onMessage:" + customMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.d(TAG, "onNotifyMessageArrived:" + notificationMessage.toString());
        // notificationContent is passed as-is to the SystemTTS singleton's playText, built with
        // the receiver's context.
        SystemTTS.getInstance(context).playText(notificationMessage.notificationContent);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
        Log.d(TAG, "onConnected:" + b);
        // When no login info is held, the alias is left untouched; the alias becomes the user's
        // name field once a login bean exists.
        LoginInfoBean bean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if (bean != null) {
            // 100 is the sequence number for this alias request; JPush echoes it back in the
            // JPushMessage handed to onAliasOperatorResult.
            JPushInterface.setAlias(GApplication.instance().getApplicationContext(), 100, bean.name);
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.d(TAG, "onAliasOperatorResult:" + jPushMessage.toString());
    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        Log.d(TAG, "onRegister:" + s);
    }
}
