/*
 * Sends a message under the given tag to the Android debug log.
 */
package ce.com.cenewbluesdk.utils;

import android.util.Log;

public class SdkLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
