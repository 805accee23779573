/*
 * Plain holder of one income record: its amount, source, target, cash-out state and timestamps.
 */
package com.elrera.xyjmall.bean;

//详细收益
public class DetailIncomeBean {
    public int id;
    public int data_src;
    public int target_id;
    public int target_type;
    public int money_type;
    public float money;
    public String gmt_create;
    public String gmt_update;
    public int cash_status;
    public int handle_id;
    public String handle_time;
    public String cash_remarks;
}
