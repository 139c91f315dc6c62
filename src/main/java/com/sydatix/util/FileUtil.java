/*
 * File-path helpers over external storage. Directory getters return the image, voice or file
 * folder from StorageUtils with a trailing separator. newFilePath builds a unique name and picks
 * the folder from a type string. fileExists and readFileBytes check and load a file by path.
 */
package com.sydatix.util;

import android.text.TextUtils;

import com.cymetro.common.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

public class FileUtil {
    
    /**
     * The trailing separator lets callers append a file name directly.
     */
    public static String getImageDir() {
        File dataFolder = StorageUtils.getExternalFile("image");
        return dataFolder.getPath() + File.separator;
    }

    public static String getVoiceDir() {
        File dataFolder = StorageUtils.getExternalFile("voice");
        return dataFolder.getPath() + File.separator;
    }
    
    public static String getFileDir() {
        File dataFolder = StorageUtils.getExternalFile("file");
        return dataFolder.getPath() + File.separator;
    }
    
    /**
     * 创建一个新的文件路径
     */
    public static String[] newFilePath(String fileName, String type) {
        // Prefixing a random UUID makes names unique; for example, "a.jpg" becomes "<uuid>a.jpg".
        // The type chooses only the folder and is not appended. An unrecognised type leaves p[1]
        // null, and a null type throws.
        fileName = UUID.randomUUID().toString() + fileName;
        String [] p = new String[2];
        p[0] = fileName;
        if (type.equals(".jpg")) {
            p[1] = getImageDir() + fileName;
        } else if (type.equals(".amr")) {
            p[1] = getVoiceDir() + fileName;
        } else if (type.equals(".file")) {
        	p[1] = getFileDir() + fileName;
        }
        return p;
    }

    public static boolean fileExists(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Reads the whole file in 1024-byte chunks. It returns null when the file is missing or any
     * read error occurs, and the input stream is closed even if reading fails.
     */
    public static byte[] readFileBytes(String fileName) {
        byte[] imgData = null;
        try {
            File file = new File(fileName);
            FileInputStream fin = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int len;
            try {
                while ((len = fin.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            } finally {
                fin.close();
            }
            baos.close();
            imgData = baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgData;
    }
}
