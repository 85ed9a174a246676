/*
 * The in-app-purchase plugin's host side: serves the Dart side's InAppPurchaseApi, one basic
 * message channel a method (dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.<method>,
 * codec InAppPurchaseCallbackApi.CODEC), with the billing client. startConnection binds the billing
 * service and replies the connection's BillingResult once; the queries wait for the connection off
 * the main thread and reply what their listener hears; before startConnection they reply
 * serviceDisconnected.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InAppPurchasePlugin implements MethodCallHandler {
    public static final String[] METHODS = {"startConnection", "endConnection", "getBillingConfigAsync",
            "isAlternativeBillingOnlyAvailableAsync", "createAlternativeBillingOnlyReportingDetailsAsync"};

    public final Context context;
    /** The Dart side's API: its messenger carries the channels. */
    public final InAppPurchaseCallbackApi api;
    /** Runs the queries, which wait for the connection. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Null before startConnection and after endConnection. */
    public BillingConnection connection;

    public InAppPurchasePlugin(Context context, InAppPurchaseCallbackApi api) {
        this.context = context;
        this.api = api;
    }

    /** Serves each method on its channel. */
    public void register() {
        for (String method : METHODS) {
            new PlayerChannel(api.messenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi." + method, InAppPurchaseCallbackApi.CODEC)
                    .setHandler((call, result) -> handle(new MethodCall(method, call.arguments), result));
        }
    }

    @Override
    public void handle(MethodCall call, RestorationReplier result) {
        BillingConnection connection = this.connection;
        switch (call.method) {
            case "startConnection": {
                BillingResponseGuard guard = new BillingResponseGuard(new AtomicBoolean(), call.method, response -> {
                    result.sendReply(((ObserverWrapper) response).result);
                    return kotlin.Unit.INSTANCE;
                });
                this.connection = new BillingConnection(context, new BillingLogger(context, new LogContext()), "7.1.1", 0,
                        status -> guard.invoke(new ObserverWrapper(CommonUtils.toBillingResult(status))));
                return;
            }
            case "endConnection":
                if (connection != null) {
                    context.unbindService(connection);
                    this.connection = null;
                }
                result.sendReply(null);
                return;
            default: {
                // MultiTaskCallable's kinds: 1 billing config, 2 alternative billing availability,
                // any other the reporting details
                int kind = call.method.equals("getBillingConfigAsync") ? 1 : call.method.equals("isAlternativeBillingOnlyAvailableAsync") ? 2 : 3;
                BillingResultListener listener = new BillingResultListener() {
                    @Override
                    public void onResult(BillingStatus status) {
                        result.sendReply(CommonUtils.toBillingResult(status));
                    }

                    @Override
                    public void onDetails(BillingStatus status, String externalTransactionToken) {
                        result.sendReply(new PlatformAlternativeBillingOnlyReportingDetailsResponse(CommonUtils.toBillingResult(status), externalTransactionToken));
                    }
                };
                if (connection == null) {
                    if (kind == 3) {
                        listener.onDetails(BillingStatuses.serviceDisconnected, null);
                    } else {
                        listener.onResult(BillingStatuses.serviceDisconnected);
                    }
                    return;
                }
                executor.execute(() -> new MultiTaskCallable(connection, listener, kind).call());
            }
        }
    }
}
