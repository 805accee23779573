/*
 * Plain holder for one payment outcome: batch id, success flag and payment method code.
 */
package com.elrera.paymentlibrary.bean;

public class EventPayResult {
    public String batchId;
    public boolean isSucess;
    public int payWay;
}
