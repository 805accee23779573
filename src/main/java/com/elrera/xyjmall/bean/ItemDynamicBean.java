/*
 * Holds one feed entry as public fields filled from server data, plus two client-only fields: an
 * adapter and its image list for showing the entry's pictures in a grid.
 */
package com.elrera.xyjmall.bean;

import com.elrera.xyjmall.adapter.ChooseImgGridviewAdapter;

import java.util.List;

public class ItemDynamicBean {
    public String id;
    public String user_id;
    public String user_head_img;
    public String user_name;
    public String gmt_create;
    public String gmt_update;
    public int love_num;
    public int type;
    public int commentNum;
    public int checkP;
    public String commentList;
    public String article_content;
    public String img_url;
    public String video_url;
    public String bg_img_url;

    //使用gridview显示图片的滴配器,仅为客户端使用，非后台数据
    public ChooseImgGridviewAdapter adapter;
    //gridview ChooseImgGridviewAdapter used bean
    public List<ImageInfoBean> listData;
}
