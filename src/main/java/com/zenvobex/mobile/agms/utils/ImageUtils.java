/*
 * Makes a smaller JPEG copy of a picture in the app cache and checks picked media for missing or
 * empty files. compressFile decodes twice: first only the bounds to choose a power-of-two sample
 * size, then the pixels at that size, which it writes to a new file and recycles.
 */
package com.zenvobex.mobile.agms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yalantis.ucrop.entity.LocalMedia;
import com.zenvobex.mobile.utils.StringTool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ImageUtils {

    /**
     * Longest side of a compressed picture, in pixels.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a smaller JPEG copy of the picture into the app's cache and returns its path, or null
     * when the file is no readable picture.
     */
    public static String compressFile(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns no bitmap and just fills outWidth and outHeight; a file it
        // cannot decode leaves them at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Halve until the longer side fits. For example, 4000x3000 gives 4000/1 and 4000/2=2000,
        // both above 1280, then 4000/4=1000, so the sample size is 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // This must be reset, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "compress");
        dir.mkdirs();
        String name = new File(path).getName();
        int dotIndex = name.lastIndexOf('.');
        // The millisecond suffix keeps repeat compressions of one source apart. For example,
        // "IMG_1.png" becomes "IMG_1_<millis>.jpg"; dotIndex > 0 keeps a leading-dot name such as
        // ".pic" whole.
        File outFile = new File(dir, (dotIndex > 0 ? name.substring(0, dotIndex) : name) + "_"
                + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return outFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is recycled on success and on failure; the returned path was already
            // computed.
            bitmap.recycle();
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whether any picked picture has no path or no readable, non-empty file behind it.
     */
    public static boolean fileInvalid(List<LocalMedia> medias) {
        // A null list counts as valid.
        if (medias == null) {
            return false;
        }
        for (LocalMedia media : medias) {
            if (media == null || StringTool.isEmpty(media.getPath())) {
                return true;
            }
            File file = new File(media.getPath());
            // A zero-length file also makes the whole list invalid.
            if (!file.isFile() || !file.canRead() || file.length() == 0) {
                return true;
            }
        }
        return false;
    }
}
