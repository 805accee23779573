/*
 * Named specification group holding its option items.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

//商品规格列表信息
public class GoodSpecsBean {
    public String name; //规格名称
    public List<GoodSpecItemBean> item; //规格item

}
