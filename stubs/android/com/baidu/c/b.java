// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.c.b): the face-tracking configuration.
package com.baidu.c;

import com.rpc.enumerate.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class b {
    public float a = 20f;
    public float b = 0.5f;
    public float c = 0.5f;
    public int d = 10;
    public int e = 10;
    public int f = 10;
    public int g = 400;
    public int h = 200;
    public float i = 0.6f;
    public int j = 1;
    public boolean k = true;
    public List<LivenessTypeEnum> l = new ArrayList<>();
    public boolean m = true;
    public int n = 2;

    public void a(List<LivenessTypeEnum> types) {
        l = types;
    }

    public void b(boolean verifyLive) {
        m = verifyLive;
    }

    public void b(float blur) {
        b = blur;
    }

    public void a(float illum) {
        a = illum;
    }

    public void d(int cropSize) {
        g = cropSize;
    }

    public void a(int pitch) {
        d = pitch;
    }

    public void c(int roll) {
        f = roll;
    }

    public void b(int yaw) {
        e = yaw;
    }

    public void e(int minFaceSize) {
        h = minFaceSize;
    }

    public void d(float notFace) {
        i = notFace;
    }

    public void c(float occlusion) {
        c = occlusion;
    }

    public void a(boolean checkQuality) {
        k = checkQuality;
    }

    public void f(int threads) {
        n = threads;
    }
}
