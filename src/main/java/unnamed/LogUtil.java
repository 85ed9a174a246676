/*
 * Log lines of the billing logger.
 */
package unnamed;

import android.util.Log;

public final class LogUtil {
    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
