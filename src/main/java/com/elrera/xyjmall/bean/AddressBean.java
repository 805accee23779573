/*
 * Carries a delivery address record and makes it Parcelable, so it can be put into an Intent or
 * Bundle. writeToParcel and the Parcel constructor must handle the fields in the same order and
 * types: id as int, default_state as long, then six strings. A mismatch would shift every later
 * field.
 */
package com.elrera.xyjmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressBean implements Parcelable {

    /**
     * No-argument constructor for building an empty record and filling its public fields.
     */
    public AddressBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected AddressBean(Parcel in) {
        id = in.readInt();
        default_state = in.readLong();
        user_id = in.readString();
        receiver_name = in.readString();
        receiver_mobile = in.readString();
        state_desc = in.readString();
        receiver_address = in.readString();
        receiver_address_detailed = in.readString();
    }

    /**
     * Android rebuilds instances through this public static CREATOR. newArray supplies a typed
     * array of the requested size.
     */
    public static final Parcelable.Creator<AddressBean> CREATOR = new Parcelable.Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            return new AddressBean(in);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor's read order.
        dest.writeInt(id);
        dest.writeLong(default_state);
        dest.writeString(user_id);
        dest.writeString(receiver_name);
        dest.writeString(receiver_mobile);
        dest.writeString(state_desc);
        dest.writeString(receiver_address);
        dest.writeString(receiver_address_detailed);
    }

    public int id;
    public long default_state;
    public String user_id;
    public String receiver_name;
    public String receiver_mobile;
    public String state_desc;
    public String receiver_address;
    public String receiver_address_detailed;
}
