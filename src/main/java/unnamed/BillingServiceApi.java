/*
 * The bound billing service as the client sees it: the requests that are answered through a
 * callback binder.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface BillingServiceApi {
    void requestBillingConfig(String packageName, Bundle bundle, IBinder callback) throws RemoteException;

    void checkAlternativeBillingOnly(String packageName, Bundle bundle, IBinder callback) throws RemoteException;
}
