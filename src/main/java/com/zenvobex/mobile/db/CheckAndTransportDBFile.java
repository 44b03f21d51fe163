/*
 * Runnable that copies the bundled raw database into the database directory, creating the
 * directory if needed. It first deletes any existing copy, so each run overwrites it.
 */
package com.zenvobex.mobile.db;

import android.content.Context;

import com.zenvobex.mobile.constant.ConstantBase;

import java.io.File;

/**
 * 从raw资源中加载db文件到指定目录
 */
public class CheckAndTransportDBFile implements Runnable {
    private Context context;

    public CheckAndTransportDBFile(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        moveDBPos();
    }

    /**
     * 移动数据库文件到指定的位置
     */
    private void moveDBPos() {


        File dbDirFile = new File(ConstantBase.DB_PATH);
        if (!dbDirFile.exists() || !dbDirFile.isDirectory()) {
            // mkdir creates only the last level of the path, so its parent must already exist.
            dbDirFile.mkdir();
        }

        File dbFile = new File(dbDirFile, ConstantBase.DATABASE_NAME);
        if (dbFile.exists()) {
            dbFile.delete();
        }

        FileUtils.loadDbFile(ConstantBase.DATABASE_RESOURCE, dbFile, this.context.getResources());
    }
}
