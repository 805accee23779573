/*
 * Aggregates a product detail response: carousel images, sales count, specifications, variant
 * differences, product entries, status, group-purchase and shop data, favourite id and
 * timed-purchase data.
 */
package com.elrera.xyjmall.bean;

import java.util.List;

public class GoodDetailBean {
    // 1普通商品2团购商品3分销商品4限时购物
    public List<ImageBean> img_list;    //商品轮播
    public int count;               //销量
    public List<GoodSpecsBean> specifications;      //商品规格列表信息
    public List<GoodDifferentsBean> difference;     //商品详细差异化
    public List<ProductBean> pro_list;        //商品详细信息
    public int status;                  //商品状态
    public GroupPuchaseBean groupPuchase;   //拼购
    public ShopBean shops;              //商家信息
    public int FavoritesId;
    public TimePurchaseProductBean timeProduct;
}
