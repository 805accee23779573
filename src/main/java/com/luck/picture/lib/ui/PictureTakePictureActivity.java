/*
 * Runs a screen with two modes: a live camera preview for taking a photo, and an editor that
 * rotates, mirrors and crops one bitmap before saving it as a new JPEG. The mode comes from
 * picturePath: the literal "" means capture, and any other path means edit. A shot is written to a
 * file, and its path is set. The camera is then released and initViewByPicturePath runs again to
 * switch to edit mode. Each result goes back to the caller as a one-element String[] under
 * PATH_STRING, whether it was saved here or picked through the album picker.
 */
package com.luck.picture.lib.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.library.utils.SDCardUtils;
import com.edmodo.cropper.CropImageView;
import com.luck.picture.lib.R;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.ItemModel;
import com.luck.picture.lib.model.PictureConfig;
import com.luck.picture.lib.tools.GetNativePicture;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.util.ToolbarUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Shares two pieces of state, mCamera and picturePathBitmap, across all handlers. Whenever one is
 * replaced, the old camera is released or the old bitmap is recycled first, so no stale reference
 * may be kept elsewhere.
 */
public class PictureTakePictureActivity
        extends PictureBaseActivity
        implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Request code passed to the picker in startPickActivity and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_PICTURE = 30000;
    /**
     * Used both as the wake-lock tag and as the log tag.
     */
    private static final String CLASS_LABEL = "TakePictureActivity";
    private int focusLlHeight;

    /**
     * Extra key under which the result path array is put on the returned intent, for both saved
     * and picked pictures.
     */
    public static final String PATH_STRING = "all_path";

    // 照片路径,如果初始化没有给路径、默认跳转到拍照界面,否则跳转到编辑图片界面
    private String picturePath = "";
    // 编辑界面中正在编辑的图片
    private Bitmap picturePathBitmap = null;
    // 相机显示处下方的layout
    private LinearLayout cameraActLl;
    private LinearLayout focusLl;
    private int focusLlWidth;
    // 拍照处下方的LinearLayout
    private LinearLayout takePictureBottomLl;
    // 编辑界面下方的LinearLayout
    private LinearLayout editPictureBottomLl;
    private LinearLayout pictureActLl;
    private SurfaceView mSurfaceView;
    private ImageView mPreviewIv;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private ImageView backIv;
    private ImageView switchIv;
    private ImageView lightIv;
    private ImageView takeIv;
    private ImageView albumIv;
    private ImageView rotateIv;
    private ImageView mirrorIv;
    private ImageView cropIv;
    private TextView cancelTv;
    private TextView finishTv;
    private CropImageView mCropImageView;
    private LinearLayout cropLl;

    private PowerManager.WakeLock mWakeLock;
    /**
     * 0 selects the back-facing camera in initCamera, and 1 the front-facing one. switchCamera
     * flips it between those two values.
     */
    private int frontCamera = 0;

    // SurfaceView的宽高
    private int surfaceViewWidth, surfaceViewHeight;

    /**
     * The views must be looked up before initData, because initViewByPicturePath reads and shows
     * them at once.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_activity_take_picture);
        initView();
        initData();
        ToolbarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.bar_grey));
    }

    /**
     * Binds every button to this activity's onClick, so all taps reach onUIButtonClick, which
     * tells them apart by view id.
     */
    protected void initView() {
        cameraActLl = (LinearLayout) findViewById(R.id.camer_act_ll);
        pictureActLl = (LinearLayout) findViewById(R.id.picture_act_ll);
        focusLl = (LinearLayout) findViewById(R.id.focus_ll);
        takePictureBottomLl = (LinearLayout) findViewById(R.id.take_picture_bottom_ll);
        editPictureBottomLl = (LinearLayout) findViewById(R.id.edit_picture_bottom_ll);
        mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
        mPreviewIv = (ImageView) findViewById(R.id.mPreviewIv);
        backIv = (ImageView) findViewById(R.id.back_iv);
        switchIv = (ImageView) findViewById(R.id.switch_btn);
        lightIv = (ImageView) findViewById(R.id.light_iv);
        takeIv = (ImageView) findViewById(R.id.take_iv);
        albumIv = (ImageView) findViewById(R.id.album_iv);
        rotateIv = (ImageView) findViewById(R.id.rotate_iv);
        mirrorIv = (ImageView) findViewById(R.id.mirror_iv);
        cropIv = (ImageView) findViewById(R.id.crop_iv);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        finishTv = (TextView) findViewById(R.id.finish_tv);
        mCropImageView = (CropImageView) findViewById(R.id.mCropImageView);
        cropLl = (LinearLayout) findViewById(R.id.crop_ll);
        backIv.setOnClickListener(this);
        switchIv.setOnClickListener(this);
        lightIv.setOnClickListener(this);
        takeIv.setOnClickListener(this);
        albumIv.setOnClickListener(this);
        rotateIv.setOnClickListener(this);
        mirrorIv.setOnClickListener(this);
        cropIv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);
        // Read once here. A view that has not been laid out yet reports 0 for both sides.
        surfaceViewHeight = mSurfaceView.getHeight();
        surfaceViewWidth = mSurfaceView.getWidth();
        focusLl.setVisibility(View.GONE);
    }


    /**
     * Reads the optional path from the launching intent. This choice decides whether capture or
     * edit mode is shown.
     */
    protected void initData() {
        picturePath = getIntent().getStringExtra("picture_path");
        // 空路径统一为字面量"",后续按引用比较
        if(null == picturePath || picturePath.isEmpty()){
            picturePath = "";
        }
        initViewByPicturePath();
    }


    /**
     * Releases the camera and any held wake lock. Both null checks allow this to run after onPause
     * or back() has already freed them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

    }

    @Override
    public void onClick(View v) {
        onUIButtonClick(v);
    }

    /**
     * Takes a screen-bright wake lock while the screen is in front. The null check keeps it from
     * being acquired twice across repeated resumes without a pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
            mWakeLock.acquire();
        }
    }

    /**
     * Passes a picker result straight on to this activity's own caller and closes. A cancelled
     * pick (any code but RESULT_OK) leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_PICTURE:
                    // The picker's path array is copied onto this activity's own intent under the
                    // same key, so callers read both paths the same way.
                    String[] result = data.getStringArrayExtra(PictureTakePictureActivity.PATH_STRING);
                    getIntent().putExtra(PictureTakePictureActivity.PATH_STRING, result);
                    setResult(RESULT_OK, getIntent());
                    back();
                    break;
            }
        }
    }

    /**
     * Releases the wake lock and sets it to null, so the next onResume makes a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * 根据ui上的id判断点击的哪个按钮
     */
    protected void onUIButtonClick(View v) {
        int i = v.getId();
        if (i == R.id.back_iv) {
            back();
        } else if (i == R.id.switch_btn) {
            switchCamera();
        } else if (i == R.id.light_iv) {
            switchCameraLight();
        } else if (i == R.id.take_iv) {
            takePicture();
        } else if (i == R.id.album_iv) {
            startPickActivity();
        } else if (i == R.id.rotate_iv) {
            rotateIv.setClickable(false);
            rotatePicture(90);
        } else if (i == R.id.mirror_iv) {
            mirrorIv.setClickable(false);
            mirrorPicture();
        } else if (i == R.id.crop_iv) {
            cropIv.setClickable(false);
            // Toggles cropping: a visible crop overlay means this tap applies the crop, and any
            // other state opens it. After a rotation sets the overlay to INVISIBLE, the next tap
            // opens it again instead of cropping.
            if (cropLl.getVisibility() == View.VISIBLE) {
                finishCropPicture();
            } else {
                cropPicture();
            }
        } else if (i == R.id.cancel_tv) {
            // Resetting to "" and dropping the bitmap leaves nothing pointing at recycled memory
            // as the screen closes.
            picturePath = "";
            picturePathBitmap.recycle();
            picturePathBitmap = null;
            finish();
        } else if (i == R.id.finish_tv) {
            // 保存时将输出到一个新文件
            picturePath = saveBitmap();
            // saveBitmap has already recycled the bitmap by this point, whether or not the write
            // worked.
            if (picturePath == null) {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                back();
                return;
            }

            String[] result = new String[1];
            result[0] = picturePath;

            Intent mIntent = getIntent();
            mIntent.putExtra(PictureTakePictureActivity.PATH_STRING,result);

            setResult(RESULT_OK, mIntent);
            back();
        }
    }

    /**
     * 根据路径初始化view
     */
    private void initViewByPicturePath() {
        // 未传路径,跳转到拍摄界面
        if (picturePath == "") {
            cameraActLl.setVisibility(View.VISIBLE);
            pictureActLl.setVisibility(View.GONE);
            takePictureBottomLl.setVisibility(View.VISIBLE);
            editPictureBottomLl.setVisibility(View.GONE);
            mPreviewIv.setVisibility(View.GONE);
            focusLl.setVisibility(View.GONE);

            // The newest gallery photo, if any, becomes the album button's thumbnail. The
            // placeholder is shown while it loads.
            List<ItemModel> itemModels = GetNativePicture.getGalleryPhotos(getContentResolver());
            String firstPhotoPath = null;
            if (itemModels != null && !itemModels.isEmpty()) {
                firstPhotoPath = itemModels.get(0).mPath;
            }
            Picasso.with(mContext).load(firstPhotoPath)
                    .placeholder(R.drawable.default_avatar).into(albumIv);

            // If no camera can be opened, capture mode cannot work, so the screen closes.
            if (!initCamera()) {
                Toast.makeText(this, "初始化失败", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            if (mSurfaceHolder == null) {
                mSurfaceHolder = mSurfaceView.getHolder();
                mSurfaceHolder.addCallback(this);
                mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            // The preview is turned 90 degrees. If the surface cannot take the display, the camera
            // is released and set to null, and later handlers check for that null.
            try {
                mCamera.lock();
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                mCamera.startPreview();
            } catch (IOException ioe) {
                mCamera.release();
                mCamera = null;
            }

            // Each touch moves the focus overlay so that it is centred on the touch point and
            // starts a one-shot focus. For example, a touch at (300, 500) with a 100x100 overlay
            // gives margins of 250 and 450.
            mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int touchX = (int) event.getX();
                    final int touchY = (int) event.getY();
                    RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) focusLl.getLayoutParams();
                    // 由于在xml中，foucsIv获取不到焦点，所以这里手动设置显示，获取坐标宽高显示对焦区域
                    focusLl.setVisibility(View.VISIBLE);
                    // 更新遮罩层
                    focusLlWidth = focusLl.getWidth();
                    focusLlHeight = focusLl.getHeight();
                    layoutparams.leftMargin = touchX - focusLlWidth / 2;
                    layoutparams.topMargin = touchY - focusLlHeight / 2;
                    focusLl.requestLayout();
                    // 触摸处对焦
                    doAutoFocus();
                    return true;
                }
            });
            return;
        }
        // Edit mode: hides the camera controls and shows the preview image with the edit toolbar.
        cameraActLl.setVisibility(View.GONE);
        pictureActLl.setVisibility(View.VISIBLE);

        takePictureBottomLl.setVisibility(View.GONE);
        editPictureBottomLl.setVisibility(View.VISIBLE);
        focusLl.setVisibility(View.GONE);

        mPreviewIv.setVisibility(View.VISIBLE);
        // A decode failure is logged; without a bitmap there is nothing to edit, so the user is
        // told and the screen closes.
        try {
            // Decodes the whole file at full size into the bitmap that every edit then works on.
            picturePathBitmap = BitmapFactory.decodeStream(new FileInputStream(picturePath));
        } catch (Exception e) {
            Log.e(CLASS_LABEL, e.toString());
        }
        if (picturePathBitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mPreviewIv.setImageBitmap(picturePathBitmap);

    }


    /**
     * 返回
     */
    public void back() {
        releaseCamera();
        finish();
    }


    /**
     * 释放相机
     */
    protected void releaseCamera() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();// 释放摄像机
                mCamera = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化camera
     */
    @SuppressLint("NewApi")
    private boolean initCamera() {
        if (mCamera != null) {
            return true;
        }
        try {
            if (frontCamera == 0) {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } else {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            mCamera.lock();
            Camera.Parameters parameters = mCamera.getParameters(); // 获取各项参数
            parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
            // 部分机型不支持连续对焦
            if (! Build.MODEL.equals("KORIDY H30")) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            parameters.setJpegQuality(100); // 设置照片质量
            // 在CameraParam类中设置了一下各类手机的适配。
            Camera.Size pictureSize = CameraParam.getInstance().getPictureSize(
                    parameters.getSupportedPictureSizes(), 1200);
            Camera.Size previewSize = CameraParam.getInstance().getPreviewSize(
                    parameters.getSupportedPreviewSizes(), 1200);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            mCamera.setParameters(parameters);
            // Registers this activity as the surface callback, so surfaceCreated and
            // surfaceChanged drive the preview.
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder
                    .setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mCamera.cancelAutoFocus();
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 自动对焦
     */
    private void doAutoFocus() {
        if (picturePath != "") {
            focusLl.setVisibility(View.GONE);
            return;
        }
        // Uses mCamera without a null check, so it must run only while a camera is open.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        mCamera.setParameters(parameters);
        mCamera.autoFocus(new Camera.AutoFocusCallback() {

            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    camera.cancelAutoFocus();
                    // 部分机型不支持连续对焦
                    if (! Build.MODEL.equals("KORIDY H30")) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        camera.setParameters(parameters);
                    } else {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        camera.setParameters(parameters);
                    }

                    focusLl.setVisibility(View.GONE);// 对焦成功就将对焦标志隐藏
                }
            }
        });
    }


    /**
     * 闪光灯
     */
    private void switchCameraLight() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        // A null list means the camera has no flash to control, so nothing changes.
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();

        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            }
        } else {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            }
        }
    }

    /**
     * 切换前后摄像头
     */
    @SuppressLint("NewApi")
    public void switchCamera() {
        if (mCamera == null) {
            if (!initCamera()) {
                return;
            }
        }
        // A camera is opened first if none is open. This happens even when there is only one
        // camera, and in that case no switch follows.
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras >= 2) {
            switchIv.setEnabled(false);
            // The current instance is released before the other side is opened. frontCamera flips
            // first, so initCamera opens the other side with the same settings as the first.
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
            switch (frontCamera) {
                case 0:
                    frontCamera = 1;
                    break;
                case 1:
                    frontCamera = 0;
                    break;
            }
            // The new side failing to open ends the screen, as in initial capture.
            if (!initCamera()) {
                Toast.makeText(this, "初始化失败", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The new camera needs its orientation and display set again, since those are per
            // camera instance.
            try {
                mCamera.lock();
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                mCamera.startPreview();
            } catch (IOException ioe) {
                mCamera.release();
                mCamera = null;
            }
            switchIv.setEnabled(true);
        }
    }


    /**
     * 保存文件
     *
     * @return 返回文件路径
     */
    private String saveBitmap() {
        String path = SDCardUtils.envExternalStorageDirectory() + "pictures" + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();// 创建照片的存储目录
        }
        path = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        boolean saved;
        // try-with-resources closes the stream even if compress fails. Any exception counts as a
        // failed save.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            saved = picturePathBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            saved = false;
        }
        // 回收
        picturePathBitmap.recycle();
        // Null when the file could not be written. The bitmap is recycled either way and must not
        // be used after this call.
        return saved ? path : null;
    }

    /**
     * Takes a fixed region that depends only on the bitmap size, starting at x = width/3, y = 0,
     * with width size/2 and height size/2/1.2, where size is the shorter side. For a 1200x1600
     * bitmap this gives a 600x500 crop starting at (400, 0).
     */
    private void cropBitmap(int left, int top, int right, int bottom) {
        int bmpWidth = picturePathBitmap.getWidth();
        int bmpHeight = picturePathBitmap.getHeight();

        int size = bmpWidth < bmpHeight ? bmpWidth : bmpHeight;
        Bitmap croppedBitmap = Bitmap.createBitmap(picturePathBitmap, bmpWidth / 3,
                0, size / 2, (int) (size / 2 / 1.2), null, false);
        // The source is recycled only after createBitmap has made the crop.
        picturePathBitmap.recycle();
        picturePathBitmap = croppedBitmap;
        cropIv.setClickable(true);
    }

    /**
     * Rotates about the origin. createBitmap applies the matrix and fits the result to its bounds,
     * so a 90 degree turn swaps the sides: for example, 1200x1600 becomes 1600x1200.
     */
    private void rotatePicture(float degerss) {
        int w = picturePathBitmap.getWidth();
        int h = picturePathBitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.setRotate(degerss);
        Bitmap rotatedBitmap = Bitmap.createBitmap(picturePathBitmap, 0, 0, w, h,
                mtx, false);
        picturePathBitmap.recycle();
        picturePathBitmap = rotatedBitmap;
        mPreviewIv.setImageBitmap(picturePathBitmap);
        // 设置为可点按
        rotateIv.setClickable(true);
        // 如果剪切视图正在显示,那么隐藏剪切视图
        Log.d("rotatePicture", "isVisible=" + cropLl.getVisibility() + " isShown=" + cropLl.isShown());

        // The crop overlay still shows the old, unrotated bitmap, so it is hidden and emptied. It
        // is set to INVISIBLE, not GONE, so the next crop tap opens it again with the rotated
        // image.
        if (cropLl.isShown()) {
            cropLl.setVisibility(View.INVISIBLE);
            mCropImageView.setImageBitmap(null);
        }
    }

    /**
     * 开启剪切
     */
    private void cropPicture() {
        cropLl.setVisibility(View.VISIBLE); //  开启剪切操作,样适当的显示视图
        mCropImageView.setImageBitmap(picturePathBitmap);
        cropIv.setClickable(true);
    }

    /**
     * 关闭剪切
     */
    private void finishCropPicture() {
        try {
            Bitmap croppedImage = mCropImageView.getCroppedImage();
            picturePathBitmap.recycle();
            picturePathBitmap = croppedImage;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mPreviewIv.setImageBitmap(picturePathBitmap);
        // 关闭剪切操作,样适当的显示视图
        cropLl.setVisibility(View.GONE);
        cropIv.setClickable(true);
    }

    /**
     * 镜像
     */
    private void mirrorPicture() {
        if (cropLl.getVisibility() == View.VISIBLE) {
            cropLl.setVisibility(View.GONE);
            mCropImageView.setImageBitmap(null);
        }
        // 获得原图的宽高
        int width = picturePathBitmap.getWidth();
        int height = picturePathBitmap.getHeight();
        // 创建一个和原图一样大小的图片
        Bitmap newBitmap = Bitmap.createBitmap(width, height, picturePathBitmap.getConfig());
        // 在新图片上创建一个Canvas
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        // 创建镜像矩阵,缩放-1x
        Matrix matrix = new Matrix();
        // Flipping x by -1 and then shifting by the width maps each x to width - x. For a width of
        // 1000, x = 0 lands at 1000 and x = 999 lands at 1, so the image stays in bounds.
        matrix.setScale(-1f, 1f);
        matrix.postTranslate(picturePathBitmap.getWidth(), 0f);
        // 画原图,既原图被镜像了
        canvas.drawBitmap(picturePathBitmap, matrix, paint);
        // 回收原图
        picturePathBitmap.recycle();
        picturePathBitmap = newBitmap;
        mPreviewIv.setImageBitmap(newBitmap);
        mirrorIv.setClickable(true);
    }

    /**
     * Disables the shutter until the callback ends. The callback writes the camera's JPEG bytes
     * unchanged to a new file, then switches the screen to edit mode on that file.
     */
    private void takePicture() {
        if (mCamera != null) {
            takeIv.setClickable(false);
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                public void onPictureTaken(byte[] data, Camera camera) {
                    String path = SDCardUtils.envExternalStorageDirectory() + "pictures" + File.separator;
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();// 创建照片的存储目录
                    }
                    path = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                    // Assigning a new String object here is what makes the reference test in
                    // initViewByPicturePath choose edit mode.
                    picturePath = path;
                    File file = new File(path);
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(data);
                    } catch (Exception e) {
                        Toast.makeText(PictureTakePictureActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        back();
                        return;
                    }
                    // The camera is released before edit mode is built, so nothing holds it while
                    // the user edits.
                    releaseCamera();
                    initViewByPicturePath();
                    // 旋转90度; a picture that could not be read has already closed the screen
                    if (picturePathBitmap != null) {
                        // setDisplayOrientation turns only the preview, not the saved data. The
                        // bitmap is therefore turned by the same 90 degrees to match what the user
                        // saw.
                        rotatePicture(90);
                    }
                    takeIv.setClickable(true);
                }
            });
        }
    }

    /**
     * 实现SurfaceHolder.Callback中的三个方法
     */
    @Override
    public void surfaceChanged(SurfaceHolder mSurfaceHolder, int format, int width,
                               int height) {
        // Keeps the holder the system passes in, which surfaceCreated then uses for the preview.
        this.mSurfaceHolder = mSurfaceHolder;
        // This runs only in capture mode with a camera open. A successful first focus hands over to
        // doAutoFocus for a second pass.
        if (picturePath == "" && mCamera != null) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        camera.cancelAutoFocus();
                        doAutoFocus();

                    }
                }
            });
        }
    }

    /**
     * In capture mode, opens the camera if surfaceDestroyed released it and starts the preview on
     * this surface. It then turns on continuous picture focus when the camera supports it. Any
     * failure here is swallowed and leaves no preview.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (picturePath == "") {
            if (mCamera == null) {
                if (!initCamera()) {
                    Toast.makeText(this, "初始化失败", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    return;
                }
            }
            try {
                // A camera opened again here has the default orientation, so the 90 degree turn
                // is applied again.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mSurfaceHolder);
                mCamera.startPreview();
                Camera.Parameters mParameters = mCamera.getParameters();
                List<String> mListFocusMode = mParameters.getSupportedFocusModes();
                if (mListFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                mCamera.setParameters(mParameters);
            } catch (Exception e) {

            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface goes when the screen leaves the foreground; the camera is let go with it and
        // surfaceCreated opens it again on return.
        releaseCamera();
    }

    /**
     * Opens the library picker with the options below. Its result comes back to onActivityResult
     * under REQUEST_CODE_PICK_PICTURE.
     */
    private void startPickActivity() {
        PictureConfig.getInstance().init(getFunctionOptions()).openPhoto(this, null, REQUEST_CODE_PICK_PICTURE);
    }

    /**
     * Allows at most one picked image, with cropping and preview on and compression off, so the
     * picker returns a single path.
     */
    private FunctionOptions getFunctionOptions() {
        return new FunctionOptions.Builder()
                .setType(1)
                .setCropMode(0)
                .setCompress(false)
                .setMaxSelectNum(1)
                .setMinSelectNum(0)
                .setEnablePreview(true)
                .setEnableCrop(true)
                .setCircularCut(false)
                .setCustomQQ_theme(0)
                .setGif(false)
                .setCropW(0)
                .setCropH(0)
                .setPreviewBottomBgColor(0)
                .setPreviewTopBgColor(0)
                .setBottomBgColor(0)
                .setGrade(3)
                .setCheckNumMode(false)
                .setCompressQuality(100)
                .setImageSpanCount(3)
                .setNumComplete(true)
                .create();
    }

    /**
     * 屏幕显示
     */
    private Bitmap getBitmapForScreenDisplay(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        if (source.getWidth() > source.getHeight()
                && source.getWidth() > mScreenWidth) {
            w = mScreenWidth;
            // Multiplying before dividing keeps precision in integer arithmetic. Dividing first
            // would round h/w down to 0 for a landscape image.
            h = source.getHeight() * w / source.getWidth();
        } else if (source.getWidth() <= source.getHeight()
                && source.getHeight() > mScreenHeight) {
            h = mScreenHeight;
            w = source.getWidth() * h / source.getHeight();
        }
        Bitmap resizeBmp = Bitmap.createScaledBitmap(source, w, h, false);
        // The caller gets only the scaled copy, and the source must not be used after this
        // returns.
        source.recycle();
        return resizeBmp;
    }

}
