package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.bean.ModelResponse;

/**
 * The upload service's answer: the stored file sits in data.entries, its id in ID.
 */
public class ModelResponseImage {
    private ModelResponse<ImageEntry> data;

    public ModelResponse<ImageEntry> getData() {
        return data;
    }

    public void setData(ModelResponse<ImageEntry> data) {
        this.data = data;
    }

    public static class ImageEntry {
        private String ID;  //文件Id, 下载地址 /agms/web/api/v1/sys/download/{ID}

        public String getID() {
            return ID;
        }
    }
}
