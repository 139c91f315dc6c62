/*
 * Shows long toasts, either from text passed directly or from a string resource looked up by name
 * through ResourceIds.
 */
package com.evvonix.rechargelibrary.nfc;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 弹出字符串资源消息,长时间显示
     * */
    public static void showStringResource(Context context, String str){
        String msg = context.getResources().getString(ResourceIds.getStringId(context,str));
        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
    }

    /**
     * 弹出字符串消息,长时间显示
     * */
    public static void showToast(Context context, String str){
        Toast.makeText(context,str,Toast.LENGTH_LONG).show();
    }
}
