/*
 * Describes one image entry by its path, an optional md string and three flags, and lets it pass
 * between Android components through a Parcel. The Parcel constructor and writeToParcel must keep
 * the same field order: path, md, then isCompress, disableDelete and isAddImgBtn as single bytes.
 */
package com.elrera.xyjmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfoBean implements Parcelable {

    private String path;
    private String md = null;
    /**
     * All three flags default to false, so a bean built with either public constructor starts with
     * every flag off and md null.
     */
    private boolean isCompress = false;
    private boolean disableDelete = false;
    private boolean isAddImgBtn = false;

    public ImageInfoBean(String path) {
        this.path = path;
    }

    public ImageInfoBean() {}

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isAddImgBtn() {
        return isAddImgBtn;
    }

    public void setAddImgBtn(boolean addImgBtn) {
        isAddImgBtn = addImgBtn;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each boolean comes back true
     * for any nonzero byte, so writing 1 and testing != 0 round-trips.
     */
    protected ImageInfoBean(Parcel in) {
        path = in.readString();
        md = in.readString();
        isCompress = in.readByte() != 0;
        disableDelete = in.readByte() != 0;
        isAddImgBtn = in.readByte() != 0;
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<ImageInfoBean> CREATOR = new Creator<ImageInfoBean>() {
        @Override
        public ImageInfoBean createFromParcel(Parcel in) {
            return new ImageInfoBean(in);
        }

        @Override
        public ImageInfoBean[] newArray(int size) {
            return new ImageInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(md);
        dest.writeByte((byte) (isCompress ? 1 : 0));
        dest.writeByte((byte) (disableDelete ? 1 : 0));
        dest.writeByte((byte) (isAddImgBtn ? 1 : 0));
    }

    public boolean isCompress() {
        return isCompress;
    }

    public void setCompress(boolean compress) {
        isCompress = compress;
    }

    public void setDisableDelete(boolean disableDelete) {
        this.disableDelete = disableDelete;
    }

    public boolean isDisableDelete() {
        return disableDelete;
    }
}
