/*
 * Encodes an Android bitmap as PNG bytes held in memory; no file or open stream is left for the
 * caller.
 */
package com.sydatix.activity.history.gps.tool;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {


    private static String gpsInfoFormat = "类型：%s，纬度：%s，经度：%s，精度：%s，卫星：%s，速度：%s，方位：%s，海拔：%s，时间：%s，";

    public static byte[] toPngBytes(Bitmap b) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100 for this format.
        b.compress(Bitmap.CompressFormat.PNG, 100, bout);
        return bout.toByteArray();
    }

}
