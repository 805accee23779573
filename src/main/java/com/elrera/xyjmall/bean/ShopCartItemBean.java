/*
 * One shopping cart line. A non-empty time_price string makes
 * OrderEditItemBean.shopCartToOrderEdit use it instead of price.
 */
package com.elrera.xyjmall.bean;

public class ShopCartItemBean {
    public int cartNum;
    public int product_id;
    public String shopName;
    public int shop_id;
    public String pro_desc;
    public float price;
    public String img;
    // 仅为客户端使用，非后台数据
    public boolean isSelected;
    /**
     * 价格时间
     */
    public String time_price;
    public String skuId;
}
