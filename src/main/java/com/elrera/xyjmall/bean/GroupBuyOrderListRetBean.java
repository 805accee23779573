/*
 * One page of orders with paging counters, first/last-page flags and total record count.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

public class GroupBuyOrderListRetBean {
    public int currentPage;
    public boolean isFirstPage;
    public boolean isLastPage;
    public List<OrderBean> list;    //订单
    public int pageSize;
    public int pages;
    public int total;   //记录
}
