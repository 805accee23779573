/*
 * Describes one row of the product publish form. viewType picks the row's kind from the constants,
 * and the other fields carry that row's hints, text, picture lists and grid adapter.
 */
package com.elrera.xyjmall.bean;

import com.elrera.xyjmall.adapter.ChooseImgGridviewAdapter;

import java.util.List;

// 商品发布条目
public class GoodsPublishItemBean {
    /**
     * The fourteen view-type values cover 0 to 13 with no gaps or repeats, even though they are
     * not declared in numeric order (0x00B comes before 0x009).
     */
    public static final int VIEW_TYPE_EDIT_TITLE = 0x000;   //标题输入
    public static final int VIEW_TYPE_EDIT_CONTENT = 0x001; //描述输入
    public static final int VIEW_TYPE_SELECT_1 = 0x002;     //商品分类
    public static final int VIEW_TYPE_SELECT_2 = 0x003;     //商品规格
    public static final int VIEW_TYPE_SELECT_3 = 0x004;     //商品定时上下架时间
    public static final int VIEW_TYPE_SELECT_4 = 0x005;     //限时购物
    public static final int VIEW_TYPE_SELECT_5 = 0x006;     //发布到店铺内分类
    public static final int VIEW_TYPE_SELECT_6 = 0x007;     //物流险种    1:否 2:是
    public static final int VIEW_TYPE_SELECT_7 = 0x008;     //退货    1:否 2:是
    public static final int VIEW_TYPE_PIC_SELECT = 0x00B;   //选择图片
    public static final int VIEW_TYPE_SPLIT_STYLE1 = 0x009; //分割线1
    public static final int VIEW_TYPE_SPLIT_STYLE2 = 0x00A; //分割线2
    public static final int VIEW_TYPE_SPLIT_20DP = 0x00C;   //分割线3
    public static final int VIEW_TYPE_PUBLISH = 0x00D;   //发布

    /**
     * Should hold one of the VIEW_TYPE constants above.
     */
    public int viewType;
    public String etTitleHint;
    public String etDescHint;
    public String title;
    public String desc;
    public String content;
    public int leftDrawable = 0;
    public int picSrcType;
    public List<ImageInfoBean> listBanner;
    public List<ImageInfoBean> listDetail;
    /**
     * A grid adapter can be stored per row, so the adapter for its picture list is kept with the
     * item.
     */
    public ChooseImgGridviewAdapter gridviewAdapter;

}
