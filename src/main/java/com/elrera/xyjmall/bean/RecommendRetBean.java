/*
 * Recommendation response holding a product list and an image list of ImageBean items.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

public class RecommendRetBean {
    public List<ProductBean> product_list;
    public List<ImageBean> img_list;
}
