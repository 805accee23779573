// Small replacement for the PictureSelector picker (com.yalantis.ucrop.entity.LocalMedia): one picture, by path or URL.
package com.yalantis.ucrop.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;

    public LocalMedia() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
