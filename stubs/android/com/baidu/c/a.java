// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.c.a): shared static state.
package com.baidu.c;

import com.rpc.manager.IRPCLister;

import java.util.HashMap;
import java.util.Map;

public class a {
    public static String a = "";
    public static String b = "";
    public static String c = "";
    public static String d = "";
    public static String e = "";
    public static String f = "";
    public static String g = "";
    public static IRPCLister h;
    public static Map<String, String> i = new HashMap<>();
    public static boolean j = false;
    public static Boolean k = false;
    public static Boolean l = false;
    public static Boolean m = false;
    public static String n = "";
}
