// Stand-in for the identity-verification (face/OCR) SDK (com.baidu.config.AppConfig): configuration the readable SDK classes read.
package com.baidu.config;

import android.graphics.Bitmap;

import com.rpc.manager.IRPCLister;

public class AppConfig {
    public static String appId = "";
    public static String appKey = "";
    public static String secretKey = "";
    public static String preTicketId = "";
    public static String tradeLogParam = "";
    public static Bitmap liveImage;
    public static Bitmap idCardImage;
    public static IRPCLister resultCallback;
}
