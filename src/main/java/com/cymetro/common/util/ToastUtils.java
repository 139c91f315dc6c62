/*
 * Shows short toasts through the application context; the resource variant resolves its string
 * first.
 */
package com.cymetro.common.util;

import android.widget.Toast;

import com.cymetro.common.App2;

public class ToastUtils {

    public static void showMessage(String msg){
        Toast.makeText(App2.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageRes(int resId){
        showMessage(App2.getInstance().getResources().getString(resId));
    }
}
