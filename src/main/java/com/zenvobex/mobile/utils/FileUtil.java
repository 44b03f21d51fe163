/*
 * Creates image files under PATH_IMG on external storage, writes bitmaps to them as PNG, registers
 * them with the media store, and offers path, delete and storage-state helpers. Each saveBitmpFile
 * gets a file from newImageFile, compresses into a buffered stream and returns the absolute path,
 * which updateMedia then takes.
 */
package com.zenvobex.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * FILE Util    保存byte数组 生成File  保存图片等功能
 */

public class FileUtil {

    public static final String PATH_IMG = "/Fpi/Pictures";

    /**
     * Default compression hint shared by the save methods; it also replaces a quality of 0.
     */
    private static int iQuality = 80;

    /**
     * 生成一个新的图片文件 默认目录是 {@link #PATH_IMG}
     *
     * @return File
     */
    public static File newImageFile() {
        // The name is the current time in ms plus ".png", e.g. a clock of 1234 gives "1234.png",
        // so two calls within one millisecond get the same file.
        return newImageFile(System.currentTimeMillis() + ".png");
    }

    /**
     * 生成一个新的图片文件 自定义文件名 默认目录是 {@link #PATH_IMG}
     *
     * @param fileName
     * @return 默认{@link #newImageFile()}
     */
    public static File newImageFile(String fileName) {
        // The overloads call each other only for an empty name, and the no-argument one always
        // passes a non-empty name, so the recursion ends after one step.
        if (TextUtils.isEmpty(fileName)) {
            return newImageFile();
        } else {

            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + PATH_IMG;
            File dir = new File(dirPath);
            // The directory is created on demand; the mkdirs result is not checked, so a failure
            // surfaces as an IOException when the save methods open the stream.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return new File(dir, fileName);
        }
    }

    /**
     * // 保存图片文件 这是个缓慢的操作不要再UI线程调用
     *
     * @param bm
     * @return 返回保存的 文件路径
     * @throws IOException
     */
    public static String saveBitmpFile(Bitmap bm) throws IOException {
        // The stream is closed even when compress or flush throws.
        File file = newImageFile();
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bm.compress(Bitmap.CompressFormat.PNG, iQuality, bos);
            bos.flush();
        }
        return file.getAbsolutePath();
    }

    /**
     * 保存图片文件 这是个缓慢的操作不要再UI线程调用
     *
     * @param bm
     * @param fileName 文件名
     * @return 返回保存的 文件路径
     * @throws IOException
     */
    public static String saveBitmpFile(Bitmap bm, String fileName) throws IOException {
        File file = newImageFile(fileName);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bm.compress(Bitmap.CompressFormat.PNG, iQuality, bos);
            bos.flush();
        }
        return file.getAbsolutePath();
    }

    /**
     * 保存图片文件 这是个缓慢的操作不要再UI线程调用
     *
     * @param bm
     * @param fileName 文件名
     * @param quality  保存质量  0-100
     * @return 返回保存的 文件路径
     * @throws IOException
     */
    public static String saveBitmpFile(Bitmap bm, String fileName, int quality) throws IOException {
        // Only 0 is remapped: 0 becomes 80, and any other value passes through unchanged.
        quality = quality == 0 ? iQuality : quality;
        File file = newImageFile(fileName);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bm.compress(Bitmap.CompressFormat.PNG, quality, bos);
            bos.flush();
        }
        return file.getAbsolutePath();
    }

    /**
     * 按照路径通知系统图库更新本地
     *
     * @param mContext
     * @param filePath
     */
    public static void updateMedia(Context mContext, String filePath) {

        try {
            // 插入图库
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), filePath, getFileNameByPath(filePath), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 通知图库更新
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
    }

    /**
     * 简单分割 最后一个 "/" 获取 filename
     * error: return temp.png
     *
     * @param path
     * @return filename.eg: temp.png
     */
    public static String getFileNameByPath(String path) {
        // Returned for a null or empty path and when splitting leaves nothing.
        String fileName = "temp.png";
        if (!TextUtils.isEmpty(path)) {
            // split drops trailing empty pieces, so "/a/b/c.png" gives "c.png", "/a/b/" gives "b",
            // and "/" gives an empty array and keeps the default.
            String[] temps = path.split("/");
            if (temps.length > 0) {
                fileName = temps[temps.length - 1];
            }
        }
        return fileName;
    }

    /**
     * Deletes depth first, so a directory is empty by the time it is deleted; a path that is
     * neither file nor directory is left alone, and delete results are ignored.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                deleteFile(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * 判断SDCard是否存在
     */
    public static boolean isSdcardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根目录
     */
    public static File getSdCardRootFile() {
        // Null unless external storage is mounted read-write.
        return isSdcardExist() ? Environment.getExternalStorageDirectory() : null;
    }
}
