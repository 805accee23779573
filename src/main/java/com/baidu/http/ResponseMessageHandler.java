/*
 * Runs on the looper it is given and turns message codes into ResponseHandler calls: 0 headers, 1
 * start, 2 finish, 3 success with a byte array, 4 failure with a string.
 */
package com.baidu.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.util.Logger;

public class ResponseMessageHandler extends Handler {
    ResponseHandler responseHandler = null;

    public ResponseMessageHandler(Looper looper, ResponseHandler responseHandler) {
        super(looper);
        this.responseHandler = responseHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is cast to the type each code expects, so senders must pair code and object as
        // listed; unknown codes are ignored.
        switch (msg.what) {
            case 0:
                responseHandler.onHeaders((ResponseInfo) msg.obj);
                break;
            case 1:
                responseHandler.onStart();
                break;
            case 2:
                responseHandler.onFinish();
                break;
            case 3:
                responseHandler.onSuccess((byte[]) msg.obj);
                break;
            case 4:
                Logger.log("http", "onFailure: " + msg.obj);
                responseHandler.onFailure((String) msg.obj);
                break;
            default:
                break;
        }

    }
}
