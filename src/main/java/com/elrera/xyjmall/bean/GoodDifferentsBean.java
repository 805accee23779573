/*
 * Plain record of one product variant.
 */
package com.elrera.xyjmall.bean;

// 商品差异化
public class GoodDifferentsBean {
    public String id;
    public float price;
    public float cost;
    public String difference;
    public int stock;
}
