/*
 * Holds one shop's details, with location and service hours as strings, and parcels them so a shop
 * can be handed between components. Two fields are marked client-only, yet all fourteen fields are
 * written and read, so distance and shopImage survive the transfer.
 */
package com.elrera.xyjmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopBean implements Parcelable {
    public String id;
    public String userId;
    public String shopAddress;
    public String companyName;
    public String shopName;
    public String shopImg;
    public String serviceStartTime;
    public String serviceEndTime;
    public String shopAtive;
    /**
     * Coordinates are kept as strings, so any numeric use needs parsing first.
     */
    public String lat;
    public String lng;

    //由商铺列表页带过来的参数,仅为客户端使用，非后台数据
    public String distance;
    //商铺详情，返回的image，仅为客户端使用，非后台数据
    public String shopImage;
    //商品是否支持及时显示 0=支持 1=不支持
    public String shopNotices;

    public ShopBean() {
    }

    /**
     * Reads the fourteen strings in writeToParcel's order. Because every field is a String, a
     * misordered pair would swap values silently rather than fail.
     */
    protected ShopBean(Parcel in) {
        id = in.readString();
        userId = in.readString();
        shopAddress = in.readString();
        companyName = in.readString();
        shopName = in.readString();
        shopImg = in.readString();
        serviceStartTime = in.readString();
        serviceEndTime = in.readString();
        shopAtive = in.readString();
        lat = in.readString();
        lng = in.readString();
        distance = in.readString();
        shopImage = in.readString();
        shopNotices = in.readString();
    }

    /**
     * Rebuilds ShopBean from a Parcel for the framework; newArray returns an array of nulls.
     */
    public static final Creator<ShopBean> CREATOR = new Creator<ShopBean>() {
        @Override
        public ShopBean createFromParcel(Parcel in) {
            return new ShopBean(in);
        }

        @Override
        public ShopBean[] newArray(int size) {
            return new ShopBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(shopAddress);
        dest.writeString(companyName);
        dest.writeString(shopName);
        dest.writeString(shopImg);
        dest.writeString(serviceStartTime);
        dest.writeString(serviceEndTime);
        dest.writeString(shopAtive);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(distance);
        dest.writeString(shopImage);
        dest.writeString(shopNotices);
    }
}
