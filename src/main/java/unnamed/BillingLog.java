/*
 * Log lines of the billing client, the client-info extras every request bundle carries, and
 * failure records sent through a BillingLogger.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

public final class BillingLog {
    public static final int level = Log.WARN;

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void putClientInfo(Bundle bundle, String clientVersion, long sessionId) {
        bundle.putString("playBillingLibraryVersion", clientVersion);
        bundle.putLong("billingClientSessionId", sessionId);
    }

    /**
     * Writes the failure (reason code, operation code, result) to the log and sends its result
     * through the logger.
     */
    public static void failure(BillingLogger logger, int reason, int operation, BillingStatus status) {
        warn("BillingClient", "Operation " + operation + " failed, reason " + reason + ": " + status);
        logger.logBillingResult(status, 0L);
    }
}
