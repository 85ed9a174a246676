/*
 * Callback binder for an alternative-billing-only request: reads the service's answer bundle and
 * tells the listener its result. Built with the extra byte it answers a reporting-details request,
 * whose answer also carries EXTERNAL_TRANSACTION_TOKEN.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Handles the billing service's code 1 call by reading the answer bundle, turning it into a
 * BillingStatus, logging any non-zero response code as a failure, and passing the status to the
 * listener. The constructor that ran fixes the details flag, which picks both the logged operation
 * number and whether onDetails or onResult is called.
 */
public final class AlternativeBillingCallback extends Binder {
    public static final String DESCRIPTOR = "com.android.vending.billing.IAlternativeBillingOnlyCallback";

    public final BillingResultListener listener;
    public final BillingLogger logger;
    public final int clientType;
    public final boolean details;

    public AlternativeBillingCallback(BillingResultListener listener, BillingLogger logger, int clientType) {
        this.listener = listener;
        this.logger = logger;
        this.clientType = clientType;
        this.details = false;
        attachInterface(null, DESCRIPTOR);
    }

    /**
     * The byte's value is never read; passing any byte is what selects details mode.
     */
    public AlternativeBillingCallback(BillingResultListener listener, BillingLogger logger, int clientType, byte details) {
        this.listener = listener;
        this.logger = logger;
        this.clientType = clientType;
        this.details = true;
        attachInterface(null, DESCRIPTOR);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any other code goes to Binder's default handling, such as interface-descriptor queries.
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        Bundle answer = BillingBundles.readAnswer(data, DESCRIPTOR);
        BillingStatus status = BillingStatuses.fromBundle(answer);
        if (status.responseCode != 0) {
            // operation 14: availability check, 15: reporting details
            BillingLog.failure(logger, status.responseCode, details ? 15 : 14, status);
        }
        if (details) {
            // A missing answer bundle gives a null token instead of throwing.
            listener.onDetails(status, answer == null ? null : answer.getString("EXTERNAL_TRANSACTION_TOKEN"));
        } else {
            listener.onResult(status);
        }
        // True tells Binder this call was handled here.
        return true;
    }
}
