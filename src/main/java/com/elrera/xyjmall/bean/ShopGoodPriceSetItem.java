/*
 * Price settings for one product: price, freight, cost and commission as floats, and stock as an
 * int.
 */
package com.elrera.xyjmall.bean;

public class ShopGoodPriceSetItem {
//    <!--@ 商品价格 -->
    public float price;
//    <!--@ 商品运费价格 -->
    public float freight;
//    <!--@ 商品成本价格 -->
    public float cost_price;
//    <!--@ 商品佣金 -->
    public float commission;
//    <!--@ 商品数量 -->
    public int stock;

}
