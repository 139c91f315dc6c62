/*
 * Returns the current wall-clock time in milliseconds since the Unix epoch.
 */
package ce.com.cenewbluesdk.utils;

public class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
