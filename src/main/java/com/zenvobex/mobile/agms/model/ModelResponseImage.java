package com.zenvobex.mobile.agms.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenvobex.mobile.bean.ModelResponse;
import com.zenvobex.mobile.utils.CollectionUtils;

/**
 * The upload service's answer: the stored file sits in data.entries, its id in ID.
 */
public class ModelResponseImage {
    private ModelResponse<ImageEntry> data;

    /** The answer read from its text; null for an error answer (not JSON, or without a stored file). */
    public static ModelResponseImage read(String answer) {
        try {
            // fromJson gives null for empty text, so holdsFile checks for null as well.
            ModelResponseImage image = new Gson().fromJson(answer, ModelResponseImage.class);
            return holdsFile(image) ? image : null;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Whether the answer holds a stored file, whose id the uploader then reads. */
    public static boolean holdsFile(ModelResponseImage image) {
        // At least one entry must be present before an ID is read from data.entries.
        return image != null && image.data != null && !CollectionUtils.isEmpty(image.data.getEntries());
    }

    public ModelResponse<ImageEntry> getData() {
        return data;
    }

    public void setData(ModelResponse<ImageEntry> data) {
        this.data = data;
    }

    public static class ImageEntry {
        /**
         * The name must stay "ID" to match the JSON key; if it is renamed, Gson leaves it null.
         */
        private String ID;  //文件Id, 下载地址 /agms/web/api/v1/sys/download/{ID}

        public String getID() {
            return ID;
        }
    }
}
