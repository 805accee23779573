/*
 * Comment record that can nest: child and realChild hold replies of the same type, so comments
 * form a tree. Each comment can also store a CommentsAdapter for listing its replies.
 */
package com.elrera.xyjmall.bean;

import com.elrera.xyjmall.adapter.DynamicCommentAdapter;

import java.util.List;

public class DynamicCommentBean {
    public int id;
    public String user_id;
    public String user_head_img;
    public String user_name;
    public int article_id;
    public int article_type;
    public int father_id;
    public int love_num;
    public String gmt_create;
    public String gmt_update;
    public int checkP;

    public String father_name;
    public String commentConTent;
    public List<DynamicCommentBean> child;

    public DynamicCommentAdapter.CommentsAdapter commentsAdapter;

    public List<DynamicCommentBean> realChild;
}
