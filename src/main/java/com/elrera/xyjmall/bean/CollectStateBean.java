package com.elrera.xyjmall.bean;

public class CollectStateBean {
    /**
     * One collect record for a target; per the notes below, targetType 1 means a product.
     */
    public int id;
    /// <summary>
    /// 关联id
    /// </summary>
    public int targetId;
    /// <summary>
    /// 类型(1:商品)
    /// </summary>
    public int targetType;
    /// <summary>
    /// 用户Id
    /// </summary>
    public int userId;
    /// <summary>
    /// 收藏时间
    /// </summary>
    public String gmt_create;
    public String gmt_update;
}
