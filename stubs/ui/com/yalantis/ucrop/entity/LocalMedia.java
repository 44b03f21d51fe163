// Stand-in for PictureSelector's LocalMedia (com.yalantis.ucrop.entity): one picked picture, by path.
package com.yalantis.ucrop.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
