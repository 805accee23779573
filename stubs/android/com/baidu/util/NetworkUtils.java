// Stand-in for the identity-verification (face/OCR) SDK (com.baidu.util.NetworkUtils): the SIM operator code (MCC+MNC), "" if none.
package com.baidu.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }
}
