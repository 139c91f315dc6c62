/*
 * Writes a tagged message to the Android debug log.
 */
package ce.com.cenewbluesdk.util;

import android.util.Log;

public class BlueLogger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
