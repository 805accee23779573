/*
 * One page of group-buy items with paging counters and first/last-page flags.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

public class GroupBuyRetBean {
    public int currentPage;
    public boolean isFirstPage;
    public boolean isLastPage;
    public List<GroupBuyItemBean> list; //拼购列表
    public int pageSize;
    public int pages;
    public int total;
}
