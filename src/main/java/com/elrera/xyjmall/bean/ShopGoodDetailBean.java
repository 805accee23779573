package com.elrera.xyjmall.bean;

import java.util.List;

/**
 * One page of a shop's products with the server's paging fields.
 */
public class ShopGoodDetailBean {
    /**
     * total : 5
     * pages : 1
     * pageSize : 20
     * currentPage : 1
     * isFirstPage : true
     * isLastPage : true
     */
    public int total;
    public int pages;
    public int pageSize;
    public int currentPage;
    public boolean isFirstPage;
    public boolean isLastPage;

    public List<ProductBean> list;
}
