/*
 * Response wrapper holding a single ShopBean under the shop field.
 */
package com.elrera.xyjmall.bean;

public class ShopRetBean {
    public ShopBean shop;
}
