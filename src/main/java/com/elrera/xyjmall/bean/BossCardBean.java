/*
 * Plain card record; resourceId defaults to 0 unless it is set.
 */
package com.elrera.xyjmall.bean;

public class BossCardBean {
    public int id;
    public int userId;
    public boolean isSelected;

    public String title;
    public String url;
    public int    resourceId = 0;
    public String image;

}
