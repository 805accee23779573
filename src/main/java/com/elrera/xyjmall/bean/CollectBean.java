/*
 * One page of collected items together with its paging counters and first/last-page flags.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

public class CollectBean {
    public int currentPage;
    public boolean isFirstPage;
    public boolean isLastPage;
    public List<CollectItemBean> list;
    public int pageSize;
    public int pages;
    public int total;
}
