/*
 * Shows short or custom-length toasts from a resource id or text, falling back to the application
 * instance when no context is given.
 */
package com.sydatix.util;

import android.content.Context;
import android.widget.Toast;

import com.sydatix.App;

public class ToastUtil {
	
	public static void showToast(Context ctx, int id){
		showToast(ctx, ctx.getResources().getText(id));
	}
	
	public static void showToast(Context ctx, CharSequence c){
		showToast(ctx, c, Toast.LENGTH_SHORT);
	}
	
	public static void showToast(Context ctx, CharSequence c, int duration){
		if(ctx == null ){
			ctx = App.getInstance2();
		}
		Toast.makeText(ctx, c, duration).show();
	}
}
