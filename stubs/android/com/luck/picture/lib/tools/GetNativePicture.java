// Small replacement for the PictureSelector picker (com.luck.picture.lib.tools.GetNativePicture): the device's
// images from MediaStore, newest first.
package com.luck.picture.lib.tools;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.luck.picture.lib.model.ItemModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetNativePicture {
    public static List<ItemModel> getGalleryPhotos(ContentResolver resolver) {
        List<ItemModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).exists()) {
                        list.add(new ItemModel(path));
                    }
                }
            }
        } catch (RuntimeException e) {
            // no readable gallery (permission missing): the list stays empty
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }
}
