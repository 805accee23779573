/*
 * Holds one product inside a timed-purchase slot, with the slot's date and time, stock and sales,
 * and both normal and timed prices.
 */
package com.elrera.xyjmall.bean;

/**
 * 时间购商品封装bean
 */
public class TimePurchaseProductBean {
    //    <!--@ 时间与商品中间表id -->
    public int id;
    //    <!--@ 时间购id -->
    public float t_sort;
    //    <!--@ 日期 -->
    public String date;
    //    <!--@ 时间段 -->
    public String time;
    //    <!--@ 商品id -->
    public String productid;
    //    <!--@ 标签 -->
    public String t_desc;
    //    <!--@ 库存 -->
    public float remind;
    //    <!--@ 已售 -->
    public float sales;
    //    <!--@ 创建时间 -->
    public String gmt_create;

    public String pro_desc;
    //    <!--@ 时间购价格 -->
    public float time_price;
    public float price;
    public float cost_price;
    public float freight;
    public String img;

    public int num;

    /**
     * 详情页面显示，而不是在加入购物车添加到购物车实体是使用
     */
    public float timePrice;
}
