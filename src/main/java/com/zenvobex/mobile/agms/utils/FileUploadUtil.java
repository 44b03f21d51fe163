package com.zenvobex.mobile.agms.utils;

import android.content.Context;

import com.zenvobex.mobile.agms.constant.Constant;
import com.zenvobex.mobile.constant.ServerUrl;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FileUploadUtil {

    /**
     * A multipart POST of the file, as form part "file", to the server's upload address. The
     * caller sends it and reads the stored file's id from the answer.
     */
    public static Request getForRequest(File file, Context context) {
        // Lower-cased for the check, so "IMG.JPG" also maps to image/jpeg; the part keeps the
        // original name.
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file))
                .build();
        // Trims one trailing slash, so a base ending in "/" and a path starting with "/" join with
        // a single slash.
        String base = ServerUrl.BASE_URL.endsWith("/")
                ? ServerUrl.BASE_URL.substring(0, ServerUrl.BASE_URL.length() - 1) : ServerUrl.BASE_URL;
        return new Request.Builder()
                .url(base + Constant.uploadFile)
                .post(body)
                .build();
    }
}
