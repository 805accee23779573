/*
 * Two product lists returned together, top and below.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

public class GoodPublishRetBean {
	public List<ProductBean> top;   //商品列表
	public List<ProductBean> below; //商品列表
}
