/*
 * Describes one timed-purchase slot by date, time range and status, plus an isSelected flag for
 * marking the chosen slot.
 */
package com.elrera.xyjmall.bean;

    /*时间购数据*/
public class TimePurchaseTimeSection {
    //    <!--@ 时间购id -->
    public int id;
    //    <!--@ 日期 -->
    public String date;
    //    <!--@ 时间段 -->
    public String time;
    //    <!--@ 标签 -->
    public String tDesc;
    //    <!--@ 时间购状态 -->
    public int status;
    //    <!--@ 已售 -->
    public int num;
    public String endDate;

    //    <!--选中 -->
    public boolean isSelected;
}
