/*
 * Holds a user account's profile fields as public values with no behaviour.
 */
package com.elrera.xyjmall.bean;

public class AccountBean {
    public String authentication;
    public String city;
    public String country;
    public String headimgurl;
    public String id;
    public String nickname;
    public String unionid;
    public String user_mobile;
    public String user_name;
    public String user_no;
    public int steps;
}
