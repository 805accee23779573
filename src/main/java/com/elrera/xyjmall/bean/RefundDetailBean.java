/*
 * Holds one refund record, with all fields as strings. That includes the refund amount in money,
 * which must be parsed before any arithmetic.
 */
package com.elrera.xyjmall.bean;

public class RefundDetailBean {
//    <!--@ 主键Id -->
    public String id;
//    <!--@ 订单号 -->
    public String orderId;
//    <!--@ 退款单号 -->
    public String refundNo;
//    <!--@ 退款内容 -->
    public String refundContent;
//    <!--@ 退款金额 -->
    public String money;
//    <!--@ 退款原因 -->
    public String refundReason;
//    <!--@ 操作人 -->
    public String user_id;
//    <!--@ 申请时间 -->
    public String gmt_create;

}
