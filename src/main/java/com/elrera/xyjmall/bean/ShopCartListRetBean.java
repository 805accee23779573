/*
 * Cart response holding the cart items plus an endDate string.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

public class ShopCartListRetBean {
    public List<ShopCartItemBean> list;
    /**
     * 代售时间
     */
    public String endDate;
}
