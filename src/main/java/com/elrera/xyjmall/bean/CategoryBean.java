/*
 * Parcelable holder of a category's id and name, so it can travel in an Intent or a Bundle;
 * CREATOR rebuilds it from a Parcel.
 */
package com.elrera.xyjmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One goods category: id (sent as the query code) and its display name.
 */
public class CategoryBean implements Parcelable {
    public String id;
    public String category_name;

    public CategoryBean() {
    }

    protected CategoryBean(Parcel in) {
        // Read order must match writeToParcel: id first, then category_name.
        id = in.readString();
        category_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(category_name);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
