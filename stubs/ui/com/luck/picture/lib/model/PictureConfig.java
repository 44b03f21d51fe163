// Stand-in for PictureSelector 1.x's PictureConfig: holds the FunctionConfig of the next pick and
// opens the picker (PictureChooser, a dialog over the device's pictures folder).
package com.luck.picture.lib.model;

import android.content.Context;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class PictureConfig {
    private static final PictureConfig instance = new PictureConfig();
    private FunctionConfig config = new FunctionConfig();

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    public static void init(FunctionConfig functionConfig) {
        instance.config = functionConfig == null ? new FunctionConfig() : functionConfig;
    }

    public static PictureConfig getPictureConfig() {
        return instance;
    }

    /** Shows the pictures; 确定 hands the checked ones to the callback. */
    public void openPhoto(Context context, OnSelectResultCallback callback) {
        // A dialog opens in place of the library's picker activity.
        new PictureChooser(context, config, callback).show();
    }
}
