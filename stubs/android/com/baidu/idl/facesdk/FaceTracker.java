// Stand-in for the identity-verification (face/OCR) SDK (com.baidu.idl.facesdk.FaceTracker): holds the settings, detects nothing.
package com.baidu.idl.facesdk;

import android.content.Context;

public class FaceTracker {
    public FaceTracker(Context context) {
    }

    public void set_isFineAlign(boolean v) {
    }

    public void set_isVerifyLive(boolean v) {
    }

    public void set_DetectMethodType(int v) {
    }

    public void set_isCheckQuality(boolean v) {
    }

    public void set_notFace_thr(float v) {
    }

    public void set_min_face_size(int v) {
    }

    public void set_cropFaceSize(int v) {
    }

    public void set_illum_thr(float v) {
    }

    public void set_blur_thr(float v) {
    }

    public void set_occlu_thr(float v) {
    }

    public void set_max_reg_img_num(int v) {
    }

    public void set_eulur_angle_thr(int pitch, int yaw, int roll) {
    }

    public void set_track_by_detection_interval(int v) {
    }
}
