/*
 * The billing client's connection to the Play billing service: binds it on construction, tells the
 * setup listener the result (ok on each connect, serviceDisconnected when nothing can be bound),
 * holds the service proxy under lock, says what the service supports, and reports failed requests
 * to their listener and the logger.
 * Under Robolectric the service is the stand-in com.android.vending.billing.InAppBillingService,
 * bound with ShadowApplication.setComponentNameAndServiceForBindService; onServiceConnected runs
 * when the main looper is idled.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BillingConnection implements ServiceConnection {
    public final Object lock = new Object();
    /** Null until connected and after a disconnect. */
    public BillingServiceApi service;
    public final Context context;
    public final String libraryVersion = "7.1.1";
    public final String clientVersion;
    public final long sessionId = new Random().nextLong();
    public final BillingLogger logger;
    public final int clientType;
    public final BillingResultListener setupListener;
    /** What the bound Play Store supports; a caller that knows an older store clears them. */
    public boolean billingConfigSupported = true;
    public boolean configBundleEnabled = true;
    public boolean alternativeBillingOnlySupported = true;
    private final CountDownLatch connected = new CountDownLatch(1);

    public BillingConnection(Context context, BillingLogger logger, String clientVersion, int clientType, BillingResultListener setupListener) {
        this.context = context;
        this.logger = logger;
        this.clientVersion = clientVersion;
        this.clientType = clientType;
        this.setupListener = setupListener;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // No service to bind: waiting ends at once and finds no service.
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            connected.countDown();
            setupListener.onResult(BillingStatuses.serviceDisconnected);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (lock) {
            service = new BillingServiceStub(binder);
        }
        connected.countDown();
        setupListener.onResult(BillingStatuses.ok);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (lock) {
            service = null;
        }
    }

    /** False when the service has not connected within ms. */
    public boolean awaitConnection(long ms) throws InterruptedException {
        return connected.await(ms, TimeUnit.MILLISECONDS);
    }

    public void logFailure(int reason, int operation, BillingStatus status) {
        BillingLog.failure(logger, reason, operation, status);
    }

    public void reportConfigError(BillingResultListener listener, BillingStatus status, int reason, Exception error) {
        report(status, reason, 13, error);
        listener.onResult(status);
    }

    public void reportAvailabilityError(BillingResultListener listener, BillingStatus status, int reason, Exception error) {
        report(status, reason, 14, error);
        listener.onResult(status);
    }

    public void reportDetailsError(BillingResultListener listener, BillingStatus status, int reason, Exception error) {
        report(status, reason, 15, error);
        listener.onDetails(status, null);
    }

    private void report(BillingStatus status, int reason, int operation, Exception error) {
        if (error != null) {
            BillingLog.error("BillingClient", "Billing request " + operation + " failed.", error);
        }
        logFailure(reason, operation, status);
    }
}
