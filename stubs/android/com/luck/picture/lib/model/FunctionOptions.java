// Small replacement for the PictureSelector picker (com.luck.picture.lib.model.FunctionOptions): the picker options.
// Only the selection limits and the camera entry change what the album screen does; the rest is kept as given.
package com.luck.picture.lib.model;

public class FunctionOptions {
    private int type = 1;
    private int cropMode;
    private boolean compress;
    private int maxSelectNum = 9;
    private int minSelectNum;
    private boolean enablePreview;
    private boolean enableCrop;
    private boolean circularCut;
    private int customQQTheme;
    private boolean gif;
    private int cropW;
    private int cropH;
    private int previewBottomBgColor;
    private int previewTopBgColor;
    private int bottomBgColor;
    private int grade;
    private boolean checkNumMode;
    private int compressQuality = 100;
    private int imageSpanCount = 3;
    private boolean numComplete;
    private boolean showCamera;

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public int getMinSelectNum() {
        return minSelectNum;
    }

    public int getImageSpanCount() {
        return imageSpanCount;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public static class Builder {
        private final FunctionOptions options = new FunctionOptions();

        public Builder setType(int type) {
            options.type = type;
            return this;
        }

        public Builder setCropMode(int cropMode) {
            options.cropMode = cropMode;
            return this;
        }

        public Builder setCompress(boolean compress) {
            options.compress = compress;
            return this;
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            options.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder setMinSelectNum(int minSelectNum) {
            options.minSelectNum = minSelectNum;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            options.enablePreview = enablePreview;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            options.enableCrop = enableCrop;
            return this;
        }

        public Builder setCircularCut(boolean circularCut) {
            options.circularCut = circularCut;
            return this;
        }

        public Builder setCustomQQ_theme(int theme) {
            options.customQQTheme = theme;
            return this;
        }

        public Builder setGif(boolean gif) {
            options.gif = gif;
            return this;
        }

        public Builder setCropW(int cropW) {
            options.cropW = cropW;
            return this;
        }

        public Builder setCropH(int cropH) {
            options.cropH = cropH;
            return this;
        }

        public Builder setPreviewBottomBgColor(int color) {
            options.previewBottomBgColor = color;
            return this;
        }

        public Builder setPreviewTopBgColor(int color) {
            options.previewTopBgColor = color;
            return this;
        }

        public Builder setBottomBgColor(int color) {
            options.bottomBgColor = color;
            return this;
        }

        public Builder setGrade(int grade) {
            options.grade = grade;
            return this;
        }

        public Builder setCheckNumMode(boolean checkNumMode) {
            options.checkNumMode = checkNumMode;
            return this;
        }

        public Builder setCompressQuality(int quality) {
            options.compressQuality = quality;
            return this;
        }

        public Builder setImageSpanCount(int count) {
            options.imageSpanCount = count;
            return this;
        }

        public Builder setNumComplete(boolean numComplete) {
            options.numComplete = numComplete;
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
