/*
 * Holds an order's receiver name, region, detailed address and phone, tied to the order id, all as
 * plain strings.
 */
package com.elrera.xyjmall.bean;

public class OrderRecvAddress {
    //    <!--@ 收货人姓名 -->
    public String receiver_name;
    //    <!--@ 收货人所在地区 -->
    public String receiver_address;
    //    <!--@ 收货人地址详情 -->
    public String receiver_address_detailed;
    //    <!--@ 收货人电话 -->
    public String receiver_mobile;
    //    <!--@ 订单编号 -->
    public String order_id;
}
