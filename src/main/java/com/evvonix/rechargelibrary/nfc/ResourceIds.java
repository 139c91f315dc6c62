/*
 * Looks up resource ids by name in the calling context's own package, one method per resource
 * type. Android's getIdentifier returns 0 when the name is not found, so callers must treat 0 as
 * missing.
 */
package com.evvonix.rechargelibrary.nfc;

import android.content.Context;

/**
 * ID 资源管理
 */
public class ResourceIds {

    public static int getLayoutId(Context context, String layoutName) {
        // A name that does not exist gives 0, not an exception.
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getIdId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
    
    public static int getDrawableIdSafe(Context context, String name) {
    	// Differs from getDrawableId only in that an exception from the lookup also yields 0.
    	int id = 0;
    	try {
    	id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    	} catch (Exception e){
    		
    	}
    	return id;
    }

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
    
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
