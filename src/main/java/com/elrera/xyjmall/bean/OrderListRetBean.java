/*
 * Holds orders split into one list per order or refund state, each field holding OrderBean items.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

public class OrderListRetBean {
    public List<OrderBean> nopay;
    public List<OrderBean> nosend;
    public List<OrderBean> send;
    public List<OrderBean> over;
    public List<OrderBean> refund;
    public List<OrderBean> Completed;
    public List<OrderBean> refundIng;
    public List<OrderBean> refundEnd;
}
