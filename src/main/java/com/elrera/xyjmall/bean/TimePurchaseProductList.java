/*
 * One page of timed-purchase products with total, page count, page size and first/last page flags.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

public class TimePurchaseProductList {
    /**
     * total : 8
     * pages : 1
     * pageSize : 8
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

    public List<TimePurchaseProductBean> list;
}
