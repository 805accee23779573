/*
 * A single search entry holding just its text content.
 */
package com.elrera.xyjmall.bean;

public class SearchItemBean {
    public String content;

    public SearchItemBean() {
    }
}
