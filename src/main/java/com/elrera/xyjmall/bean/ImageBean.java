/*
 * Plain data holder with public mutable fields and no behaviour; fields that are never set stay 0
 * or null.
 */
package com.elrera.xyjmall.bean;

/**
 * One image of a product or of the home page. type 0 = banner, other = detail image.
 * Detail screens read img_url, the home banner reads image_url and its link index_url.
 */
public class ImageBean {
    public int type;
    public String img_url;
    public String image_url;
    public String index_url;

    public ImageBean() {
    }
}
