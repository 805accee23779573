/*
 * Result of placing an order: its number and total amount as a double.
 */
package com.elrera.xyjmall.bean;

public class OrderRetBean {
    public String orderNo;
    public double orderMoney;
}
