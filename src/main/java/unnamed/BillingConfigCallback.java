/*
 * Callback binder for a billing-config request: reads the service's answer bundle and tells the
 * listener its result. form is 1 for the config-bundle request, 0 for the package request.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public final class BillingConfigCallback extends Binder {
    public static final String DESCRIPTOR = "com.android.vending.billing.IBillingConfigCallback";

    public final BillingResultListener listener;
    public final BillingLogger logger;
    public final int clientType;
    public final int form;

    public BillingConfigCallback(BillingResultListener listener, BillingLogger logger, int clientType, int form) {
        this.listener = listener;
        this.logger = logger;
        this.clientType = clientType;
        this.form = form;
        attachInterface(null, DESCRIPTOR);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        Bundle answer = BillingBundles.readAnswer(data, DESCRIPTOR);
        BillingStatus status = BillingStatuses.fromBundle(answer);
        if (status.responseCode != 0) {
            // reason: the answer's code; operation 13: get billing config
            BillingLog.failure(logger, status.responseCode, 13, status);
        }
        listener.onResult(status);
        return true;
    }
}
