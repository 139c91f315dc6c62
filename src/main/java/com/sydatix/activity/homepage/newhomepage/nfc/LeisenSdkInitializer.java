/*
 * Lazily created singleton that initializes LeisenIfaceOperator for a Bluetooth device once
 * READ_PHONE_STATE is granted. Without the grant it asks for the permission and returns false, so
 * callers must call it again later.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bjleisen.iface.sdk.apdu.LeisenIfaceOperator;
import com.bjleisen.iface.sdk.enums.EnumDeviceType;
import com.bjleisen.iface.sdk.enums.EnumEnvType;

public class LeisenSdkInitializer
{
    private static final String[] REQUIRED_PERMISSIONS =
            {"android.permission.READ_PHONE_STATE"};

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance; the
     * second null check inside the lock stops two threads from each creating one.
     */
    private volatile static LeisenSdkInitializer attr;

    public static LeisenSdkInitializer getInstance()
    {
        if (attr == null)
        {
            synchronized (LeisenSdkInitializer.class)
            {
                if (attr == null)
                {
                    attr = new LeisenSdkInitializer();
                }
            }
        }

        return attr;
    }

    /**
     * @return if permissions are granted and sdk was initialized
     */
    public boolean checkPermissionsAndInit(final Context context)
    {
        for (final String permission : REQUIRED_PERMISSIONS)
        {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
            {
                // Do not have permission，Require permission.
                if (context instanceof Activity)
                {
                    // The activity's permission callback receives request code 0xff (255); a
                    // non-Activity context cannot show the prompt and only gets false.
                    ActivityCompat.requestPermissions((Activity) context, REQUIRED_PERMISSIONS, 0xff);
                }
                return false;
            }
        }
        this.initSdk(context);
        return true;
    }

    private void initSdk(final Context context)
    {
        // Passes the application context rather than the caller's, so the SDK is not tied to one
        // activity; init runs before the parameters and environment are set.
        final LeisenIfaceOperator operator = LeisenIfaceOperator.getInstance();
        // 初始化SDK，蓝牙类型
        operator.init(context.getApplicationContext(),
                EnumDeviceType.DEVICE_TYPE_BLUETOOTH);
        operator.initParams("PRODUCT_ID_PLACEHOLDER", "PRODUCT_KEY_PLACEHOLDER");// 初始化SDK参数
        operator.switchEnv(EnumEnvType.ENV_PRD);// 切换到生产环境
    }
}
