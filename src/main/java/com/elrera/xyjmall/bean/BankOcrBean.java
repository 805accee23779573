/*
 * Plain holder of a bank card record's fields, with no behaviour.
 */
package com.elrera.xyjmall.bean;

// 储蓄卡ocr识别结果
public class BankOcrBean {
    public String cardName;
    public String cardNum;
    public String mobile;
    public String password;
    public String userId;
    public int cardType;

}
