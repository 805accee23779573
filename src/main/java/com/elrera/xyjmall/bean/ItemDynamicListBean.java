package com.elrera.xyjmall.bean;

import java.util.List;

/**
 * One page of dynamic items with the server's paging fields.
 */
public class ItemDynamicListBean {
    /**
     * total : 10
     * pages : 1
     * pageSize : 10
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

    public List<ItemDynamicBean> list;
}
