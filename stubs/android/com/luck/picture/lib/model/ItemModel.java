// Small replacement for the PictureSelector picker (com.luck.picture.lib.model.ItemModel): one image of the device gallery.
package com.luck.picture.lib.model;

public class ItemModel {
    public String mPath;

    public ItemModel(String path) {
        mPath = path;
    }
}
