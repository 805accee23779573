package com.elrera.xyjmall.bean;

// 拼购条目
public class GroupBuyItemBean {
    /**
     * Three prices: original, group and solo. gpid is the group-buy id and id is the product id.
     */
    public float cost_price;    //原价
    public String img;  //商品图片
    public String name; //商品描述
    public float group_buying_price;    //拼团价
    public float price; //单独购买价
    public int sales;   //销量
    public int number;  //拼团人数

    public int gpid;    //拼团id
    public int id;  //商品id

    public String effective_time;   //有效时间
}
