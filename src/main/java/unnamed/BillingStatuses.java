/*
 * The billing results the client makes itself, and the one it reads from a service answer.
 */
package unnamed;

import android.os.Bundle;

public final class BillingStatuses {
    public static final BillingStatus ok = new BillingStatus(0, "", 0);
    public static final BillingStatus serviceDisconnected = new BillingStatus(-1, "Service connection is disconnected.", 0);
    public static final BillingStatus billingConfigUnsupported = new BillingStatus(-2, "Billing config is not supported by the Play Store.", 0);
    public static final BillingStatus alternativeBillingUnsupported = new BillingStatus(-2, "Alternative billing only is not supported by the Play Store.", 0);
    public static final BillingStatus internalError = new BillingStatus(6, "An internal error occurred.", 0);

    /**
     * The answer's RESPONSE_CODE and DEBUG_MESSAGE; no answer at all counts as an internal error.
     */
    public static BillingStatus fromBundle(Bundle answer) {
        if (answer == null) {
            return internalError;
        }
        return new BillingStatus(answer.getInt("RESPONSE_CODE", 6), answer.getString("DEBUG_MESSAGE", ""), answer.getInt("SUB_RESPONSE_CODE", 0));
    }
}
