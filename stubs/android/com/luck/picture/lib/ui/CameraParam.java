// Small replacement for the PictureSelector picker (com.luck.picture.lib.ui.CameraParam): picks camera picture and
// preview sizes: the smallest size at least minWidth wide (4:3 first), else the largest one.
package com.luck.picture.lib.ui;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraParam {
    private static final CameraParam INSTANCE = new CameraParam();

    public static CameraParam getInstance() {
        return INSTANCE;
    }

    public Camera.Size getPictureSize(List<Camera.Size> sizes, int minWidth) {
        return pick(sizes, minWidth);
    }

    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int minWidth) {
        return pick(sizes, minWidth);
    }

    private Camera.Size pick(List<Camera.Size> sizes, int minWidth) {
        if (sizes == null || sizes.isEmpty()) return null;
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return a.width * a.height - b.width * b.height;
            }
        });
        for (Camera.Size s : sorted) {
            if (s.width >= minWidth && s.width * 3 == s.height * 4) return s;
        }
        for (Camera.Size s : sorted) {
            if (s.width >= minWidth) return s;
        }
        return sorted.get(sorted.size() - 1);
    }
}
