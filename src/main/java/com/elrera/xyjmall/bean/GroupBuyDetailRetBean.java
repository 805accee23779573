package com.elrera.xyjmall.bean;

import java.util.List;

public class GroupBuyDetailRetBean {
    // 1普通商品2团购商品3分销商品4限时购物
    public List<ImageBean> imgList;    //轮播图
    /**
     * Group-buy detail. list holds users who have already joined, each carrying only an id.
     */
    public int count;   //销量
    public int FavoritesId; //收藏图标
    public List<GoodSpecsBean> specifications;  //商品规格
    public List<GoodDifferentsBean> difference; //商品详情
    public ProductBean product; //商品信息
    public int statues; //商品状态
    public GroupPuchaseBean groupPuchase;   //拼团信息
    public ShopBean shops;  //店铺信息
    public List<GB_order_item> list;    //提前已拼的用户

}
