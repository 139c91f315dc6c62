/*
 * Shows a metro map image from the app assets in a zoomable PhotoView. The file name depends on
 * the device customer id stored in SettingsStore, and the asset stream is decoded into a bitmap
 * and always closed afterwards.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.util.SettingsStore;

import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoView;

public class MetroPathActivity extends BeaconActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_path);
        setTitle(R.string.metro_path);
        PhotoView photoView = (PhotoView) findViewById(R.id.photo_metro);
        try {
            String filename;
            // Customer id 5 selects lnt_metro.png; every other id uses metro.jpg.
            if (SettingsStore.getInstance().getDevCustomerId() == 5) {
                filename = "lnt_metro.png";
            } else {
                filename = "metro.jpg";
            }
            Log.d("rd96", "图片名称：：：" + filename);
            InputStream is = getAssets().open(filename);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                photoView.setImageBitmap(bitmap);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
