package com.elrera.xyjmall.bean;

public class CollectItemBean {
    /**
     * id is the collect record id, which is sent when cancelling.
     */
    public int id; // 收藏id
    public String img; // 图片
    public float price; // 价格
    public String pro_desc; // 描述
    public int productId; // 收藏商品id
    public int userId; // 用户id
    public String shopName; // 店铺名称
    public String shopImg; // 店铺logo
    public String shopId; //店铺id
}
