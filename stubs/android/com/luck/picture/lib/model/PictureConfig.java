// Small replacement for the PictureSelector picker (com.luck.picture.lib.model.PictureConfig): opens the album
// screen for a result; the chosen paths come back to the activity as the "all_path" String[] extra.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.ui.PictureAlbumActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class PictureConfig {
    private static final PictureConfig INSTANCE = new PictureConfig();
    private FunctionOptions options = new FunctionOptions.Builder().create();

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    public static PictureConfig getInstance() {
        return INSTANCE;
    }

    public PictureConfig init(FunctionOptions options) {
        this.options = options;
        return this;
    }

    public void openPhoto(Activity activity, OnSelectResultCallback callback, int requestCode) {
        Intent intent = new Intent(activity, PictureAlbumActivity.class);
        intent.putExtra(PictureAlbumActivity.EXTRA_MAX_SELECT_NUM, options.getMaxSelectNum());
        intent.putExtra(PictureAlbumActivity.EXTRA_SPAN_COUNT, options.getImageSpanCount());
        // The callback is never called in this stub, so the chosen paths reach the caller only
        // through onActivityResult. PictureSelector delivers the selection to onSelectSuccess.
        activity.startActivityForResult(intent, requestCode);
    }
}
