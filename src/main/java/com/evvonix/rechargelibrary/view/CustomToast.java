/*
 * Builds a centred Toast whose view is inflated from a layout in the host app's package and shows
 * a given image and message. The static factory returns a plain Toast, not an instance of this
 * subclass.
 */
package com.evvonix.rechargelibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast {

    public static Toast createToast(Context context, int resId, String msg, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Resources are resolved by name at run time, so they must exist under the calling
        // package. getIdentifier returns 0 for a missing name, and inflating 0 throws.
        int layout = context.getResources().getIdentifier("lntsdk_customdialog", "layout", context.getPackageName());
        View view = inflater.inflate(layout, null);
        view.getBackground().setAlpha(150); // 0~255透明度值
        int imgId = context.getResources().getIdentifier("lntsdk_customdialog_img", "id", context.getPackageName());  //资源都有唯一的ID
        ImageView img_loading = (ImageView) view.findViewById(imgId);
        int textId = context.getResources().getIdentifier("lntsdk_customdialog_text", "id", context.getPackageName());  //资源都有唯一的ID
        TextView msgText = (TextView) view.findViewById(textId);
        img_loading.setImageResource(resId);
        msgText.setText(msg);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        return toast;
    }

    protected CustomToast() {
        super(null);
    }
}
