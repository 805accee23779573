/*
 * Login response holder with a name, the user account object, a lastTime number and signValue kept
 * as a raw JSON string.
 */
package com.elrera.xyjmall.bean;

/**
 * 登录接口返回的json表类bean
 */
public class LoginInfoBean {
    public String name;
    public AccountBean user;
    /*
     * signValue :
     * {"nickname":"接口测试","userFkid":500200}
     * lastTime : 1556532382985
     * */
    public long lastTime;
    public String signValue;
}
