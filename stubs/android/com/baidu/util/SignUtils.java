// Stand-in for the identity-verification (face/OCR) SDK (com.baidu.util.SignUtils): MD5 over the sorted key=value pairs and the key.
package com.baidu.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    public static String sign(Map<String, ?> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (entry.getValue() == null || "sign".equals(entry.getKey())) continue;
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        return md5(sb.toString());
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
