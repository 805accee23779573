/*
 * Paged product result whose paging fields and product list appear both at top level and again
 * inside the nested page field.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

public class ProSelectByCidRetBean {

    public int total;
    public int pages;
    public int pageSize;
    public int currentPage;
    public boolean isFirstPage;
    public boolean isLastPage;
    public List<ProductBean> list;
    public PageContent page;

    /**
     * Non-static inner class, so each instance is tied to an enclosing outer instance.
     */
    public class PageContent{
        public int total;
        public int pages;
        public int pageSize;
        public int currentPage;
        public boolean isFirstPage;
        public boolean isLastPage;
        public List<ProductBean> list;
    }

}
