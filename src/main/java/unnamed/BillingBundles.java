/*
 * Turns request records into the Bundle the billing service reads, and reads the Bundle its
 * callback gets back.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import java.util.Map;

public final class BillingBundles {
    public static ClientInfo clientInfo(Context context) {
        return new ClientInfo(context.getPackageName(), Build.VERSION.SDK_INT);
    }

    /**
     * The client info under clientPackageName and clientSdkVersion, each request param as text
     * under its own key.
     */
    public static Bundle toBundle(ClientInfo clientInfo, ConfigRequest request) {
        Bundle bundle = new Bundle();
        bundle.putString("clientPackageName", clientInfo.packageName);
        bundle.putInt("clientSdkVersion", clientInfo.sdkVersion);
        for (Map.Entry<String, ParamValue> param : request.params.entrySet()) {
            bundle.putString(param.getKey(), param.getValue().text);
        }
        return bundle;
    }

    /**
     * Reads a callback parcel: the interface token, the non-null flag and the answer bundle.
     */
    public static Bundle readAnswer(Parcel data, String descriptor) {
        data.enforceInterface(descriptor);
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }
}
