/*
 * Carries the results of an identity check as nine strings and makes them Parcelable, so they can
 * be put into an Intent or Bundle. writeToParcel and the Parcel constructor must keep the same
 * field order, or every later string lands in the wrong field.
 */
package com.elrera.xyjmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HumanAuthInfo implements Parcelable {
    /**
     * Empty record for filling the public fields directly.
     */
    public HumanAuthInfo() {

    }

    /**
     * Reads the nine strings in the same order writeToParcel writes them.
     */
    protected HumanAuthInfo(Parcel in) {
        idCardName = in.readString();
        idNum = in.readString();
        issuingAuthority = in.readString();
        liveImage = in.readString();
        tradeNo = in.readString();
        expiryDate = in.readString();
        nation = in.readString();
        sex = in.readString();
        idImage = in.readString();
    }

    /**
     * Android rebuilds instances through this public static CREATOR. newArray supplies a typed
     * array of the requested size.
     */
    public static final Creator<HumanAuthInfo> CREATOR = new Creator<HumanAuthInfo>() {
        @Override
        public HumanAuthInfo createFromParcel(Parcel in) {
            return new HumanAuthInfo(in);
        }

        @Override
        public HumanAuthInfo[] newArray(int size) {
            return new HumanAuthInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must stay in step with the Parcel constructor's reads.
        dest.writeString(idCardName);
        dest.writeString(idNum);
        dest.writeString(issuingAuthority);
        dest.writeString(liveImage);
        dest.writeString(tradeNo);
        dest.writeString(expiryDate);
        dest.writeString(nation);
        dest.writeString(sex);
        dest.writeString(idImage);
    }

    public String idCardName;
    public String idNum;
    public String issuingAuthority;
    public String liveImage;
    public String tradeNo;
    public String expiryDate;
    public String nation;
    public String sex;
    public String idImage;
}
