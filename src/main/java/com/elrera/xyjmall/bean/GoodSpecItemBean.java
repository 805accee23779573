/*
 * One specification option with a selected flag.
 */
package com.elrera.xyjmall.bean;

public class GoodSpecItemBean  {
    public String name; // 规格名称
    public String img;  // 规格图片
    public boolean selected;
}
