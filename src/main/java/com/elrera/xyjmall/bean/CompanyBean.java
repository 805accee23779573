/*
 * Plain holder of a company registration record's fields, with no logic or validation.
 */
package com.elrera.xyjmall.bean;

// 企业信息
public class CompanyBean {
    public int id;
    public String companyName;
    public String socialCreditCode;
    public String businessScope;
    public String legalName;
    public String regAddress;
    public String fromTime;
    public String toTime;
    public String userId;
    public String image;

}
