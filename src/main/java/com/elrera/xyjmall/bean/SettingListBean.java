/*
 * Mutable holder of an int id and a text, with plain getters and setters; an unset id reads 0 and
 * an unset value null.
 */
package com.elrera.xyjmall.bean;

/**
 * One row of a choice list: id (-1 = title, 0 = album, 1 = camera) and its text.
 */
public class SettingListBean {
    private int id;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
