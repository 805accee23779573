/*
 * Holds four float totals for a shop's earnings and passes them between components through a
 * Parcel, written and read in declaration order.
 */
package com.elrera.xyjmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopProfitBean implements Parcelable {
    /**
     * balance : 0
     * salesVolume : 0
     * sumThisMonth : 0
     * sum : 0
     */

    public float balance;
    public float salesVolume;
    public float sumThisMonth;
    public float sum;

    public ShopProfitBean() {
    }

    /**
     * Four readFloat calls in the same order as the writes. Because all values are floats,
     * reordering them would swap totals without any error.
     */
    protected ShopProfitBean(Parcel in) {
        balance = in.readFloat();
        salesVolume = in.readFloat();
        sumThisMonth = in.readFloat();
        sum = in.readFloat();
    }

    /**
     * Creator the framework uses to rebuild instances.
     */
    public static final Creator<ShopProfitBean> CREATOR = new Creator<ShopProfitBean>() {
        @Override
        public ShopProfitBean createFromParcel(Parcel in) {
            return new ShopProfitBean(in);
        }

        @Override
        public ShopProfitBean[] newArray(int size) {
            return new ShopProfitBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(balance);
        dest.writeFloat(salesVolume);
        dest.writeFloat(sumThisMonth);
        dest.writeFloat(sum);
    }
}
