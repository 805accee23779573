package com.elrera.xyjmall.bean;

public class GroupPuchaseBean {
    public int id;
    /**
     * 0 means no limit, and any other value is a limit; all times are strings.
     */
    public int limitg;  //0不限，其他限制
    public String gmt_create;
    public String gmt_update;
    public int state;   //状态
    public int number;  //拼团人数
    public int sales;   //销量
    public int activity_state;  //活动状态
    public String effective_time;   //有效时间
    public String start_time;   //开始时间
    public String end_time; //结束时间
}
