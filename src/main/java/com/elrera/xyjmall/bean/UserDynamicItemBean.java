/*
 * Holds one of a user's posts with author, counts, text and media URLs. It also has client-side
 * fields for showing its images in a grid: an adapter and its ImageInfoBean list.
 */
package com.elrera.xyjmall.bean;

import com.elrera.xyjmall.adapter.ChooseImgGridviewAdapter;

import java.util.List;

public class UserDynamicItemBean {
    //    <!--@ 主键id -->
    public int id;
    //    <!--@ 用户id -->
    public int user_id;
    //    <!--@ 用户头像 -->
    public String user_head_img;
    //    <!--@ 用户名 -->
    public String user_name;
    //    <!--@ 创建时间 -->
    public String gmt_create;
    //    <!--@ 修改时间 -->
    public String gmt_update;
    //    <!--@ 点赞数量 -->
    public int love_num;
    //    <!--@ 类别0未通过,1通过 -->
    public int type;
    //    <!--@ 文字内容 -->
    public String article_content;
    //    <!--@ 图片地址 -->
    public String img_url;
    //    <!--@ 视频地址 -->
    public String video_url;
    //    <!--@ 封面背景图 -->
    public String bg_img_url;

    /**
     * pics is a String array alongside the single img_url string; this class does not fill either
     * one from the other.
     */
    public String[] pics;

    //使用gridview显示图片的滴配器,仅为客户端使用，非后台数据
    public ChooseImgGridviewAdapter adapter;
    //gridview ChooseImgGridviewAdapter used bean
    public List<ImageInfoBean> listPic;
}
