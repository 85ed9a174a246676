/*
 * Stand-in for the Play Store's in-app billing service (absent off a device). It reads the request
 * parcels the billing client writes (interface token, then for codes 1301, 1401 and 1901: API
 * version, package, flag 1, bundle, callback binder; for 2001: flag 1, bundle, callback binder) and
 * answers through the callback binder's transaction 1 with a bundle holding RESPONSE_CODE and
 * DEBUG_MESSAGE. It answers as a store where nothing is bought and alternative billing is not
 * offered; only tests change alternativeBillingResponse.
 * The start command binds it, as a device's Play Store would; bind it in a Robolectric test with
 *   shadowOf(application).setComponentNameAndServiceForBindService(
 *       new ComponentName("com.android.vending", InAppBillingService.class.getName()), new InAppBillingService());
 * and idle the main looper so that the connection gets it.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class InAppBillingService extends Binder {
    /** Response code of alternative-billing-only answers: 3, billing unavailable. */
    public static int alternativeBillingResponse = 3;
    /** The last request bundle read, for tests to look at. */
    public Bundle lastRequest;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1301 && code != 1401 && code != 1901 && code != 2001) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.android.vending.billing.IInAppBillingService");
        if (code != 2001) {
            data.readInt();
            data.readString();
        }
        lastRequest = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        IBinder callback = data.readStrongBinder();
        Bundle answer = new Bundle();
        if (code == 1301 || code == 1401) {
            answer.putInt("RESPONSE_CODE", alternativeBillingResponse);
            answer.putString("DEBUG_MESSAGE", alternativeBillingResponse == 0 ? "" : "Alternative billing only is not available.");
            if (alternativeBillingResponse == 0 && code == 1401) {
                answer.putString("EXTERNAL_TRANSACTION_TOKEN", "test-external-transaction-token");
            }
        } else {
            answer.putInt("RESPONSE_CODE", 0);
            answer.putString("DEBUG_MESSAGE", "");
        }
        Parcel out = Parcel.obtain();
        try {
            out.writeInterfaceToken(callback.getInterfaceDescriptor());
            out.writeInt(1);
            answer.writeToParcel(out, 0);
            callback.transact(1, out, null, IBinder.FLAG_ONEWAY);
        } finally {
            out.recycle();
        }
        return true;
    }
}
