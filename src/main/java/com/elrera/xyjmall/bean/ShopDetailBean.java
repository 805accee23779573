/*
 * Shop detail response pairing the shop with its paged goods.
 */
package com.elrera.xyjmall.bean;

public class ShopDetailBean {
    public ShopBean shop;
    public ShopGoodDetailBean list;
}
