/*
 * Wraps a single face tracker behind one shared instance that holds the context, the tracker and
 * the current b object. init licenses the face SDK, builds the tracker with fixed thresholds,
 * detection interval and thread count, and sets the initialized flag. setConfig stores a b object
 * and copies its values onto the tracker, and createDetector builds a detector from the tracker
 * and the stored config. init must run first: before it, applyConfig skips because the tracker is
 * null, and createDetector would get a null context and tracker.
 */
package com.rpc.manager;

import android.content.Context;

import com.baidu.c.b;
import com.baidu.idl.facesdk.FaceSDK;
import com.baidu.idl.facesdk.FaceTracker;

/**
 * 人脸检测封装
 */
public class FaceTrackerManager {
    private Context context;
    private static FaceTrackerManager instance;
    private FaceTracker tracker;
    private boolean initialized = false;
    private b config;

    private FaceTrackerManager() {
        config = new b(); // 配置类
    }

    public static FaceTrackerManager getInstance() {
        if (instance == null) {
            synchronized (FaceTrackerManager.class) {
                if (instance == null) {
                    instance = new FaceTrackerManager();
                }
            }
        }
        return instance;
    }

    private void applyConfig(b config) {
        // Before init the tracker is null, so a config passed to setConfig is only stored; init
        // then uses its own fixed values and does not apply the stored one, so setConfig has to be
        // called again after init.
        if (tracker != null && config != null) {
            tracker.set_isCheckQuality(config.k); // 可见光质量检测开关
            tracker.set_notFace_thr(config.i); // 人脸阈值
            tracker.set_min_face_size(config.h); // 最小检测人脸
            tracker.set_cropFaceSize(config.g); // 截图宽高

            tracker.set_illum_thr(config.a); // 光照阈值
            tracker.set_blur_thr(config.b); // 模糊阈值
            tracker.set_occlu_thr(config.c); // 遮挡阈值
            tracker.set_isVerifyLive(config.m); // 活体检测

            tracker.set_max_reg_img_num(config.j); // 返回图片数量

            tracker.set_eulur_angle_thr(config.d, config.e, config.f);

            FaceSDK.setNumberOfThreads(config.n);
        }
    }

    public void init(Context ctx, String license, String licenseID) {
        this.context = ctx;
        FaceSDK.initLicense(ctx, license, licenseID, true);
        tracker = new FaceTracker(ctx);
        // Fine alignment and detection method type are set only here; applyConfig does not touch
        // them, so setConfig leaves these values as they are.
        tracker.set_isFineAlign(false);
        tracker.set_isVerifyLive(true);
        tracker.set_DetectMethodType(1);
        //---人脸识别基础参数----
        tracker.set_isCheckQuality(true); // 可见光质量检测开关
        tracker.set_notFace_thr(0.6f); // 人脸阈值
        tracker.set_min_face_size(200); // 最小检测人脸
        tracker.set_cropFaceSize(400); // 截图宽高
        tracker.set_illum_thr(20f); // 光照阈值
        tracker.set_blur_thr(0.5f); // 模糊阈值
        tracker.set_occlu_thr(0.5f); // 遮挡阈值
        tracker.set_max_reg_img_num(1); // 返回图片数量
        tracker.set_eulur_angle_thr(10, 10, 10);
        // The 800 detection interval is also set only in init, so it survives every later
        // setConfig call.
        tracker.set_track_by_detection_interval(800); //跟踪检测间隔

        //线程数
        FaceSDK.setNumberOfThreads(2);
        // This runs after the tracker is built; initialized becomes true only if every step above
        // returns without throwing.
        com.baidu.a.a.a.a.a().a(ctx.getApplicationContext(),
                "3.3.0.0",
                "facenormal");
        initialized = true;
    }

    public void setConfig(b config) {
        this.config = config;
        applyConfig(this.config);
    }

    public b getConfig() {
        return config;
    }

    public com.baidu.e.a createDetector() {
        com.baidu.i.b detector;
        detector = new com.baidu.i.b(context, tracker);
        // The detector gets whatever config is stored at the moment of the call, so setConfig
        // calls made later do not reach detectors that already exist.
        detector.a(config);
        return detector;
    }
}
