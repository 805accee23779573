/*
 * One popup list entry: an id and its display text, both strings.
 */
package com.elrera.xyjmall.bean;

public class PopupItemBean {
    public String id;
    public String content;

    public PopupItemBean() {
    }
}
