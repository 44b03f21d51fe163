/*
 * Copies bytes in 1024-byte chunks, either from a raw resource into a database file or from any
 * input stream into a file or output stream. moveFile closes both streams when it finishes.
 */
package com.zenvobex.mobile.db;

import android.content.res.Resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileUtils {

    /**
     * 数据库load相应的资源文件
     */
    public static void loadDbFile(int sourceId, File dbFile,Resources resources) {
        // Both streams are closed whatever happens, and a copy that fails partway is deleted, so
        // no truncated database is left behind.
        try (InputStream dbInputStream = resources.openRawResource(sourceId);
             FileOutputStream fos = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[1024];
            int count = 0;

            // read returns -1 at end of stream; for example, a 2500-byte resource is written as
            // 1024, 1024 and 452 bytes.
            while ((count = dbInputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            dbFile.delete();
        }
    }

    /**
     * 移动文件到指定文件
     */
    public static void moveFile(InputStream fromInputStream, File toDirFile) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(toDirFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the target cannot be opened, the error is printed and nothing is copied.
            return;
        }

        moveFile(fromInputStream, fos);
    }

    public static void moveFile(InputStream fromInputStream, OutputStream toOutputStream) {
        try {
            byte[] buffer = new byte[1024];
            int count = 0;


            while ((count = fromInputStream.read(buffer)) > 0) {
                toOutputStream.write(buffer, 0, count);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Input is closed first, then output, including after a failed copy.
            try {
                fromInputStream.close();
                toOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
