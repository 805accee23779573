/*
 * Holds only an id string for an order entry.
 */
package com.elrera.xyjmall.bean;

public class GB_order_item{
    public String id;
}
