/*
 * Gson-mapped WeChat Pay order parameters; the JSON key "package" is read into package1 because
 * package is a reserved word in Java.
 */
package com.elrera.paymentlibrary.bean;

import com.google.gson.annotations.SerializedName;

public class WXPayParams {

    public String prepayid;
    public String sign;
    public String appid;
    public String noncestr;
    public String timestamp;
    @SerializedName("package")
    public String package1;
    public String partnerid;
}
