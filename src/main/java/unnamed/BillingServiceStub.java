/*
 * Proxy to the Play billing service binder. Each request parcel holds the API version, the calling
 * package, the non-null flag 1, the request bundle and the callback binder, in that order; the raw
 * transactions of MultiTaskCallable (2001 config bundle, 1401 reporting details) use the same proxy.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BillingServiceStub extends RemoteProxy implements BillingServiceApi {
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    public BillingServiceStub(IBinder remote) {
        super(remote, DESCRIPTOR);
    }

    @Override
    public void requestBillingConfig(String packageName, Bundle bundle, IBinder callback) throws RemoteException {
        send(1901, packageName, bundle, callback);
    }

    @Override
    public void checkAlternativeBillingOnly(String packageName, Bundle bundle, IBinder callback) throws RemoteException {
        send(1301, packageName, bundle, callback);
    }

    private void send(int code, String packageName, Bundle bundle, IBinder callback) throws RemoteException {
        Parcel request = obtainRequest();
        request.writeInt(21);
        request.writeString(packageName);
        request.writeInt(1);
        bundle.writeToParcel(request, 0);
        request.writeStrongBinder(callback);
        transact(request, code);
    }
}
