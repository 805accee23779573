/*
 * One page of a user's posts, with paging counters and the post list.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

public class UserDynamicRetBean {
    //    <!--@ 分页数据 -->
    public int total;
    public int pages;
    public int pageSize;
    public int currentPage;
    public boolean isFirstPage;
    public boolean isLastPage;

    public List<UserDynamicItemBean> list;
}
