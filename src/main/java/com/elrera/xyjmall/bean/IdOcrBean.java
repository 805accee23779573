/*
 * Plain public-field holder for identity document recognition results, with every field, including
 * age and dates, kept as a String, so no parsing happens here.
 */
package com.elrera.xyjmall.bean;

public class IdOcrBean {

    public String id;
    public String userId;
    public String name;
    public String cardNum;
    public String sex;
    public String birth;
    public String address;
    public String expiryDate;
    public String riskType;
    public String tradeNo;
    public String gmt_create;
    public String gmt_update;
    public String issuingAuthority;
    public String liveImage;
    public String nation;
    public String age;
}
