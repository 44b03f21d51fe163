package com.zenvobex.mobile.cache;

import com.zenvobex.mobile.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one Java-serialized object per name, each in its own file under the app's files folder.
 */
public class SerialUtil {

    /**
     * Creates the folder on first use. BaseApplication must already exist.
     */
    private static File getFile(String name) {
        File dir = new File(BaseApplication.getInstance().getFilesDir(), "serial");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * Saving null deletes the stored object, so a later read gives null.
     */
    public static boolean saveObjectByName(String name, Object object) {
        File file = getFile(name);
        if (object == null) {
            // If nothing is stored, that counts as success. Otherwise the result is whether the
            // delete worked.
            return !file.exists() || file.delete();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial file, so a later read finds nothing instead of a broken stream.
            file.delete();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when nothing is stored under the name or the file cannot be read back.
     */
    public static Object readObjectByName(String name) {
        File file = getFile(name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Any failure gives null, including a class that changed since it was saved.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
