/*
 * Lets the user pick an image from the album or the camera, then either uploads it or hands it
 * straight back. getAddImg shows a popup list, and the popup calls refushData, which starts the
 * picker through WXSelectPictureHelper. The host Activity must pass its onActivityResult here. The
 * chosen path then goes to ApiCore upload when needUpload is set, or directly to the onImageLoad
 * callback.
 */
package com.elrera.xyjmall.util;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.adapter.SettingListPopuListener;
import com.elrera.xyjmall.bean.SettingListBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.widget.SettingListPopu;

import java.util.ArrayList;
import java.util.List;

public class ImageChoiceSelect implements SettingListPopuListener {
    private Activity context;
    private WXSelectPictureHelper selectPictureHelper = new WXSelectPictureHelper();
    private LoadingDlg loadingDlg;
    /**
     * Decides whether the callback gets the local file path (false) or the string returned by the
     * upload (true).
     */
    private boolean needUpload = false;

    public interface onImageLoad {
        void onImageUpload(String path);
    }

    private onImageLoad onImageLoad;

    public ImageChoiceSelect(Activity context, onImageLoad onImageLoad, boolean needUpload) {
        this.context = context;
        loadingDlg = new LoadingDlg(context, WindowManager.LayoutParams.MATCH_PARENT);
        this.onImageLoad = onImageLoad;
        this.needUpload = needUpload;
    }

    public void getAddImg() {
        SettingListPopu settingListPopu = new SettingListPopu(context, this);
        List<SettingListBean> list = new ArrayList<>();
        SettingListBean bean = new SettingListBean();
        bean.setValue("选择图片");
        // Id -1 marks the title row; refushData acts only on ids 0 and 1.
        bean.setId(-1);
        list.add(bean);
        SettingListBean bean1 = new SettingListBean();
        bean1.setValue("相册");
        bean1.setId(0);
        list.add(bean1);
        SettingListBean bean2 = new SettingListBean();
        bean2.setValue("相机");
        bean2.setId(1);
        list.add(bean2);
        settingListPopu.showPopu(context.getWindow().getDecorView(), list, 0);
    }

    @Override
    public void refushData(SettingListBean bean, int position) {
        // Acts only when the popup reports position 0; the bean id then picks the album (0, at
        // most one image) or the camera (1).
        if (position == 0) {
            if (bean.getId() == 0) {
                try {
                    selectPictureHelper.taskPicture(context, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bean.getId() == 1) {
                try {
                    selectPictureHelper.takePhotoStart(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult; the helper itself filters by
     * request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        selectPictureHelper.onResult(requestCode, resultCode, data, new WXSelectPictureHelper.OnSelectPictureCallback() {
            @Override
            public void takePhotoCallback(String path) {
                if (needUpload) {
                    uploadPic(path);
                } else {
                    onImageLoad.onImageUpload(path);
                }
            }

            @Override
            public void takePictureCallback(String[] paths) {
                // Only the first selected path is used.
                if (paths != null && paths.length > 0) {
                    if (needUpload) {
                        uploadPic(paths[0]);
                    } else {
                        onImageLoad.onImageUpload(paths[0]);
                    }
                }
            }
        });
    }

    private void uploadPic(String path) {
        // The dialog is dismissed in both the success and the failure callback.
        loadingDlg.show();
        ApiCore.getInstance().UploadImage(path, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                loadingDlg.dismiss();
                onImageLoad.onImageUpload(data);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(context, message);
            }
        });
    }
}
