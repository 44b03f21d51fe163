// Stand-in for PictureSelector 1.x's FunctionConfig: the picker options the app sets. The stand-in
// picker (PictureChooser) reads maxSelectNum, selectMode, selectMedia, checkNumMode and completeColor;
// the others are held as given (it lists pictures only, with no camera, preview, crop or compression).
package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FunctionConfig {
    /** selectMode values: pick many, or pick one. */
    static final int MODE_MULTIPLE = 1;
    static final int MODE_SINGLE = 2;

    int type = 1;
    boolean compress;
    int maxSelectNum = 9;
    int selectMode = MODE_MULTIPLE;
    boolean showCamera;
    boolean enablePreview;
    boolean enableCrop;
    boolean checkNumMode;
    List<LocalMedia> selectMedia = new ArrayList<>();
    int compressFlag;
    int completeColor = 0xffffffff;

    public void setType(int type) {
        this.type = type;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setEnablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
    }

    public void setCheckNumMode(boolean checkNumMode) {
        this.checkNumMode = checkNumMode;
    }

    public void setSelectMedia(List<LocalMedia> selectMedia) {
        this.selectMedia = selectMedia;
    }

    public void setCompressFlag(int compressFlag) {
        this.compressFlag = compressFlag;
    }

    public void setCompleteColor(int completeColor) {
        this.completeColor = completeColor;
    }
}
