/*
 * Resolves app storage directories, preferring external storage when asked for and falling back to
 * internal storage. Every path handed out by the file getters is first created as a directory.
 */
package com.cymetro.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.cymetro.common.App2;

import java.io.File;

public class StorageUtils {

    public static File getExternalFile(String filename){
        // ensureDir creates the full path, including the given name, as a directory.
        return ensureDir(new File(getDir(false, true), filename));
    }

    public static File getExternalCacheFile(String filename){
        return ensureDir(new File(getDir(true, true), filename));
    }

    public static File getDir(boolean cache,boolean external){
        File dir = null;
        Context context = App2.getInstance();
        // External storage is used only when it is mounted and the write permission is held.
        if(external && isExternalStorageAvailable()){
            if(cache)dir = context.getExternalCacheDir();
            else dir = context.getExternalFilesDir(null);
        }
        // Falls back to internal storage when external was not requested, was unavailable, or its
        // getter returned null.
        if(dir == null){
            if(cache)dir = context.getCacheDir();
            else dir = context.getFilesDir();
        }
        return dir;
    }

    public static boolean isExternalStorageAvailable(){
        String externalStorageState;
        try{
            externalStorageState = Environment.getExternalStorageState();
        }catch(Exception e){
            e.printStackTrace();
            externalStorageState = "";
        }
        int permission = App2.getInstance().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Environment.MEDIA_MOUNTED.equals(externalStorageState) && permission == PackageManager.PERMISSION_GRANTED;
    }

    private static File ensureDir(File dir){
        // A failed mkdirs is only logged, and the path is returned anyway.
        if(!dir.exists() && !dir.mkdirs()){
            Log.e("rd72",String.format("创建目录失败: %s",dir));
        }
        return dir;
    }
}
