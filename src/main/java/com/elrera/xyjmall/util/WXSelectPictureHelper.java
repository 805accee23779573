/*
 * Wraps a picture library for choosing, taking and previewing images. The constructor makes a
 * "pictures/" folder on mounted external storage and builds one shared FunctionOptions.
 * taskPicture opens the album with request code 3000. takePhotoStart checks the CAMERA permission
 * and then opens the camera screen with 2000. onResult, called with the Activity's result, reads
 * the "all_path" string-array extra and sends it to an OnSelectPictureCallback.
 */
package com.elrera.xyjmall.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.base.library.utils.SDCardUtils;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.luck.picture.lib.ui.PictureBrowseActivity;
import com.luck.picture.lib.ui.PictureTakePictureActivity;
import com.elrera.xyjmall.GApplication;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WXSelectPictureHelper {
    private static final String LOGTAG = "WXSelectPictureHelper";
    /**
     * The request codes must match the checks in onResult, since the host passes every activity
     * result through it.
     */
    private final int ACTION_REQUESTCODE_TASK_PICTURE = 3000;
    private final int ACTION_REQUESTCODE_TAKE_PHOTO = 2000;
    private final int ACTION_REQUESTCODE_CROP = 2500;
    /**
     * takePhotoCallback builds a path from this file's name; while the file is null, that call
     * catches the NullPointerException and returns null.
     */
    private File file;
    private Uri cropImgUri = null;
    /**
     * Once true, later checks skip the system permission query for the life of this helper.
     */
    private boolean isPermissionGranted = false;
    private File dir;
    private FunctionOptions options;

    public WXSelectPictureHelper() {
        checkPath();
        initFunctionOptions();
    }

    private void checkPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Left null when storage is not mounted; the path is the storage directory string
            // followed directly by "pictures/".
            dir = new File(SDCardUtils.envExternalStorageDirectory() + "pictures/");
            if (!dir.exists())
                dir.mkdirs();
        }
    }

    /**
     * Returns true at once if a grant was cached. On Android M and above it checks each permission
     * and, for any that is missing, requests the whole list with code 321 and returns false. Below
     * M it caches true.
     */
    private boolean initPermissionCheck(Activity context) {
        boolean needRequest = false;
        if (!isPermissionGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permissions.length; i++) {
                    int grantResult = ContextCompat.checkSelfPermission(GApplication.instance().getApplicationContext(), permissions[i]);
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(context,
                                permissions,
                                321);
                        needRequest = true;
                    }
                }
            }
        } else {
            return true;
        }
        // False here means a request is pending; callers simply return, and a later call checks
        // again.
        isPermissionGranted = !needRequest;
        return isPermissionGranted;
    }

    /**
     * An instance field, so it is set before the constructor body runs, even though it is written
     * below the method that uses it.
     */
    private String[] permissions = {
            Manifest.permission.CAMERA
    };

    /**
     * Built once per helper; taskPicture changes show-camera and max-select on this same object,
     * so those settings carry into later calls.
     */
    private void initFunctionOptions() {
        // 选择类型
        int type = 1;
        // int类型 裁剪出的 宽高 单位像素
        int crop_output_x = 0, crop_output_y = 0;
        // 是否压缩
        boolean isCompress = false;
        // 是否显示Gif
        boolean isGif = false;
        // 压缩质量
        int compressQuality = 100;
        // 是否开启预览、裁剪功能
        boolean enablePreview = true;
        boolean enableCrop = true;
        boolean isCircularCut = false;
        int QQTheme = 0;
        // 图片列表每行数量
        int imgSpanCount = 3;
        // 预览界面背景色
        int previewBottomColor = 0, previewTopColor = 0;
        // 底部栏背景色
        int bottomNavBarColor = 0;
        // 压缩等级
        int grade = 3;
        boolean checkMode = false;
        boolean numComplete = true;

        options = new FunctionOptions.Builder()
                .setType(type )// 图片or视频or音频
                .setCropMode(0)// 裁剪模式
                .setCompress(isCompress)// 是否压缩
                .setMinSelectNum(0)// 多选最小选择数量
                .setEnablePreview(enablePreview) // 是否打开预览选项
                .setEnableCrop(enableCrop) // 是否打开剪切选项
                .setCircularCut(isCircularCut)// 是否圆形裁剪
                .setCustomQQ_theme(QQTheme)// 自定义QQ主题
                .setGif(isGif)// 是否显示Gif
                .setCropW(crop_output_x)// 裁剪宽度
                .setCropH(crop_output_y)// 裁剪高度
                .setPreviewBottomBgColor(previewBottomColor)// 预览界面底部背景色
                .setPreviewTopBgColor(previewTopColor)// 预览界面头部背景色
                .setBottomBgColor(bottomNavBarColor)//底部背景色
                .setGrade(grade)// 压缩等级
                .setCheckNumMode(checkMode)
                .setCompressQuality(compressQuality)//压缩质量
                .setImageSpanCount(imgSpanCount)// 每行显示个数
                .setNumComplete(numComplete)
                .create();
    }

    /**
     * 预览图片
     *
     * @param context
     * @param paths   图片路径数组
     * @param pos     当前要看第几个
     */
    public void browsePic(Activity context, String[] paths, int pos) {
        List<com.yalantis.ucrop.entity.LocalMedia> list = new ArrayList<>();
        // paths must be non-null; each entry becomes a LocalMedia, and pos picks which one shows
        // first.
        for (int i = 0; i < paths.length; i++) {
            com.yalantis.ucrop.entity.LocalMedia localMedia = new com.yalantis.ucrop.entity.LocalMedia();
            localMedia.setPath(paths[i]);
            list.add(localMedia);
        }
        Intent intent = new Intent(context, PictureBrowseActivity.class);
        // The cast picks the Serializable overload of putExtra for the ArrayList.
        intent.putExtra("previewList", (Serializable) list);
        intent.putExtra("position", pos);
        context.startActivity(intent);
    }

    public File getFile() {
        return file;
    }

    /**
     * 拍照
     *
     * @param context
     * @throws Exception
     */
    public void takePhotoStart(Activity context) throws Exception {
        // Returns without opening the camera when the permission is not yet granted.
        if (!initPermissionCheck(context)) return;

        Intent getImageByCamera = new Intent(context, PictureTakePictureActivity.class);
        context.startActivityForResult(getImageByCamera, ACTION_REQUESTCODE_TAKE_PHOTO);
    }

    /**
     * 拍照取文件
     *
     * @return 图片文件路径
     */
    public String takePhotoCallback() {
        String fileUrl = null;
        try {
            // Rebuilds the photo path under the "pictures/" folder from the stored file's name.
            fileUrl = Uri.fromFile(new File(SDCardUtils.envExternalStorageDirectory() + "pictures/" + getFile()
                    .getName())).getPath();

            return fileUrl;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param context
     * @param maxNum  最大选择照片数
     */
    public void taskPicture(Activity context, int maxNum) {
        // A max of 0 opens nothing; ImageChoiceSelect passes 1.
        if (maxNum == 0) return;

        options.setShowCamera(false);
        options.setMaxSelectNum(maxNum);
        PictureConfig.getInstance().init(options).openPhoto(context, null, ACTION_REQUESTCODE_TASK_PICTURE);
    }


    /**
     * 选择图片时需要处理回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onResult(int requestCode, int resultCode, Intent data,
                         OnSelectPictureCallback OnSelectPictureCallback) {
        Log.i(LOGTAG, "onResult...");
        // The camera branch accepts any resultCode other than 0 (RESULT_CANCELED), while the album
        // branch needs RESULT_OK (-1).
        if (requestCode == ACTION_REQUESTCODE_TAKE_PHOTO&&resultCode!=0) {
            String[] paths = data.getStringArrayExtra("all_path");
            if(null==paths||paths.length==0)
                return;

            // Only the first path from the camera result is passed on.
            OnSelectPictureCallback.takePhotoCallback(paths[0]);
        }
        else if (requestCode == ACTION_REQUESTCODE_TASK_PICTURE && resultCode == Activity.RESULT_OK) {

            String[] paths = data.getStringArrayExtra("all_path");
            if (null != paths && paths.length > 0) {
                Log.i(LOGTAG, "paths:" + paths[0]);
                OnSelectPictureCallback.takePictureCallback(paths);
            } else if (null != OnSelectPictureCallback) {
                OnSelectPictureCallback.takePictureCallback(paths);
            }
        }
    }

    public interface OnSelectPictureCallback {
        public void takePhotoCallback(String path);

        public void takePictureCallback(String[] paths);
    }

}
