/*
 * Checks the in-app billing bridge under Robolectric, with an InAppBillingService object bound as
 * the Play Store's billing service. One test drives the pigeon channels through a live
 * MainActivity. Another runs each MultiTaskCallable kind against connections broken in different
 * ways and reads back both the listener's results and the failure log. The rest pin the
 * response-code mapping, purchase JSON parsing and the value types' equality and text. Tests
 * change several statics in CommonUtils and InAppBillingService, and these are reset after each
 * test.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Parcel;
import com.android.vending.billing.InAppBillingService;
import com.watchandsay.flutterpreview.DartSide;
import com.watchandsay.flutterpreview.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * This is the prefix of the pigeon host API channels; send appends the method name.
     */
    static final String API = "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the lines the listener heard, one per callback; run clears it before each kind.
     */
    final List<String> got = new ArrayList<>();
    // The plugin's part: each status becomes its BillingResult.
    final BillingResultListener listener = new BillingResultListener() {
        public void onResult(BillingStatus s) {
            got.add(CommonUtils.toBillingResult(s).responseCode() + " " + s.debugMessage);
        }

        // Prints the mapped code and the token, so a kind that got no token shows "null" where
        // onResult would show the debug message.
        public void onDetails(BillingStatus s, String token) {
            got.add(CommonUtils.toBillingResult(s).responseCode() + " " + token);
        }
    };

    /**
     * Puts back the statics the tests change, so later tests see the defaults: quiet logging, a
     * 30000 ms timeout, alternative billing answer 3 and no upload URL property.
     */
    @After
    public void restore() {
        CommonUtils.verbose = false;
        CommonUtils.timeoutMillis = 30_000L;
        InAppBillingService.alternativeBillingResponse = 3;
        System.clearProperty(EventLogTest.P);
    }

    /** As a device's Play Store: the service answers the billing bind. */
    static void bind(InAppBillingService service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), service);
    }

    /**
     * Builds a BillingConnection whose logger transport is already marked failed. Without idle the
     * main looper never runs, so the bind stays unanswered and the connection reads as
     * disconnected; with idle the bound service is connected before return. Passing null skips the
     * bind, for cases that set c.service themselves or make the bind fail.
     */
    BillingConnection connect(InAppBillingService service, boolean idle) {
        if (service != null) {
            bind(service);
        }
        LogTransport sink = new LogTransport();
        sink.failed = true;
        BillingConnection c = new BillingConnection(app, new BillingLogger(sink, new LogContext()), "6.2", 1, s -> { });
        if (idle) {
            ShadowLooper.idleMainLooper();
        }
        return c;
    }

    /**
     * Calls one pigeon method with no arguments through DartSide with a 5000 timeout and prints
     * the reply list, for example [[1, , 0]] for a successful BillingResult.
     */
    static String send(MainActivity activity, String method) throws Exception {
        return DartSide.message(activity, API + method, List.of(), 5000).toString();
    }

    @Test
    public void apiAnswersAsTheStore() throws Exception {
        // failures are logged and uploaded: to a closed port here
        System.setProperty(EventLogTest.P, "http://127.0.0.1:1/");
        InAppBillingService s = new InAppBillingService();
        bind(s);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before startConnection every call answers with the disconnected result; the
        // reporting-details call wraps that result together with a null token.
        String gone = "[[0, Service connection is disconnected., 0]]", ok = "[[1, , 0]]";
        assertEquals(gone, send(activity, "getBillingConfigAsync"));
        // The substring strips the outer brackets of gone, so the expected text is [[[0, Service
        // connection is disconnected., 0], null]].
        assertEquals("[[" + gone.substring(1, gone.length() - 1) + ", null]]", send(activity, "createAlternativeBillingOnlyReportingDetailsAsync"));
        assertEquals(ok, send(activity, "startConnection"));
        assertEquals(ok, send(activity, "getBillingConfigAsync"));
        // The service keeps the last request bundle, which by default carries the library version
        // and this connection's session id.
        assertEquals("7.1.1", s.lastRequest.getString("playBillingLibraryVersion"));
        assertEquals(activity.billing.connection.sessionId, s.lastRequest.getLong("billingClientSessionId"));
        // Verbose mode sends the same facts under other keys, plus the calling package under two
        // keys.
        CommonUtils.verbose = true;
        assertEquals(ok, send(activity, "getBillingConfigAsync"));
        assertEquals("7.1.1", s.lastRequest.getString("PLAY_BILLING_LIBRARY_VERSION"));
        assertEquals(app.getPackageName(), s.lastRequest.getString("CALLING_PACKAGE"));
        assertEquals(app.getPackageName(), s.lastRequest.getString("clientPackageName"));
        assertEquals("[[4, Alternative billing only is not available., 0]]", send(activity, "isAlternativeBillingOnlyAvailableAsync"));
        assertEquals("[[[4, Alternative billing only is not available., 0], null]]", send(activity, "createAlternativeBillingOnlyReportingDetailsAsync"));
        // With the service answering 0, alternative billing only becomes available and the details
        // call returns the service's token.
        InAppBillingService.alternativeBillingResponse = 0;
        assertEquals(ok, send(activity, "isAlternativeBillingOnlyAvailableAsync"));
        assertEquals("[[[1, , 0], test-external-transaction-token]]", send(activity, "createAlternativeBillingOnlyReportingDetailsAsync"));
        // a reconnect is not answered again
        activity.billing.connection.onServiceConnected(null, s);
        // The second onServiceConnected is logged and dropped rather than answered a second time.
        assertEquals("Ignoring duplicate billing response for startConnection.", answered());
        // endConnection answers null and leaves later calls disconnected. Once the bind action is
        // declared unbindable, startConnection reports the disconnected result as well.
        assertEquals("[null]", send(activity, "endConnection"));
        assertEquals(gone, send(activity, "isAlternativeBillingOnlyAvailableAsync"));
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        assertEquals(gone, send(activity, "startConnection"));
    }

    /** What the listener heard, then the failure log's operation and reason. */
    String run(BillingConnection c, int kind) {
        got.clear();
        ShadowLog.clear();
        // Runs one kind synchronously; as the expectations show, kinds 1, 2 and 3 appear in the
        // log as operations 13, 14 and 15.
        new MultiTaskCallable(c, listener, kind).call();
        StringBuilder out = new StringBuilder(String.join(",", got));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // An "Operation X failed, reason Y: ..." line shrinks to " X/Y", and each other
            // BillingLogger line adds "+". So "SERVICE_DISCONNECTED null 15/2+" is one listener
            // result, one failure line and one more logger line.
            if (item.msg.startsWith("Operation")) {
                out.append(item.msg.replaceAll("Operation (\\d+) failed, reason (\\d+):.*", " $1/$2"));
            } else if (item.tag.equals("BillingLogger")) {
                out.append('+');
            }
        }
        return out.toString();
    }

    String runAll(BillingConnection c) {
        // Runs the three kinds in order, joined by "; ", so one assertion covers all three
        // operations.
        return run(c, 1) + "; " + run(c, 2) + "; " + run(c, 3);
    }

    @Test
    public void failureStatuses() {
        String gone = "SERVICE_DISCONNECTED Service connection is disconnected.", unsup = "FEATURE_NOT_SUPPORTED ";
        // The timeout is cut to 1 ms for every case below; restore sets it back to 30000.
        CommonUtils.timeoutMillis = 1;
        // Never idled, the connection is still unbound, so every kind reports the disconnected
        // status with reason 2, and kind 3 carries no token.
        assertEquals(gone + " 13/2+; " + gone + " 14/2+; SERVICE_DISCONNECTED null 15/2+", runAll(connect(new InAppBillingService(), false)));
        BillingConnection c = connect(new InAppBillingService(), true);
        // A connected service whose features are flagged unsupported answers
        // FEATURE_NOT_SUPPORTED, with reason 32 for the config call and 66 for the other two.
        c.billingConfigSupported = false;
        c.alternativeBillingOnlySupported = false;
        assertEquals(unsup + "Billing config is not supported by the Play Store. 13/32+; " + unsup
                + "Alternative billing only is not supported by the Play Store. 14/66+; FEATURE_NOT_SUPPORTED null 15/66+", runAll(c));
        c = connect(null, true);
        // A binder that throws DeadObjectException on every transaction reads as a disconnected
        // service. A stub over a null binder gives ERROR instead, yet both carry the same reasons:
        // 62, 70 and 69.
        c.service = new BillingServiceStub(new Binder() {
            protected boolean onTransact(int code, Parcel d, Parcel r, int f) throws DeadObjectException {
                throw new DeadObjectException();
            }
        });
        assertEquals(gone + " 13/62+; " + gone + " 14/70+; SERVICE_DISCONNECTED null 15/69+", runAll(c));
        c.service = new BillingServiceStub(null);
        assertEquals("ERROR An internal error occurred. 13/62+; ERROR An internal error occurred. 14/70+; ERROR null 15/69+", runAll(c));
        // With the bind refused outright, every kind reports reason 107.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        assertEquals(gone + " 13/107+; " + gone + " 14/107+; SERVICE_DISCONNECTED null 15/107+", runAll(connect(null, true)));
    }

    /**
     * Returns the last message the plugin logged, which is how replies to Dart callbacks are
     * observed here.
     */
    static String answered() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("InAppPurchasePlugin");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void alternativeBillingChoice() throws Exception {
        // A bare DartExecutor has no handler on the channel, so the first callback fails with the
        // pigeon channel-error text.
        DartExecutor dart = new DartExecutor();
        String ch = "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling";
        // The JSON is single-quoted; the second product has an unknown type and no offer token.
        UserChoiceDetails details = new UserChoiceDetails("{'externalTransactionToken':'t','products':[{'id':'p','type':'subs','offerToken':'o'},{'id':'q','type':'x'}]}");
        DispatchHandler plugin = new DispatchHandler(0, new InAppPurchaseCallbackApi(dart));
        plugin.onAlternativeBillingSelected(details);
        assertEquals("userSelectedalternativeBilling answered: Failure(unnamed.Collector: Unable to establish connection on channel: '" + ch + "'.)", answered());
        List<Object> heard = new ArrayList<>();
        // The first call is answered with null, which yields Success(kotlin.Unit); later calls get
        // error "bad"/"no", which yields a Failure carrying "no".
        new PlayerChannel(dart, ch, InAppPurchaseCallbackApi.CODEC).setHandler((call, result) -> {
            heard.add(call.arguments);
            if (heard.size() == 1) {
                result.sendReply(null);
            } else {
                result.sendResult("bad", "no", null);
            }
        });
        plugin.onAlternativeBillingSelected(details);
        // The details arrive as one argument list [null, t, products], each product as id, offer
        // token and a number, with q's missing offer token sent as null.
        assertEquals("[[[null, t, [[p, o, 1], [q, null, 0]]]]]", heard.toString());
        assertEquals("userSelectedalternativeBilling answered: Success(kotlin.Unit)", answered());
        plugin.onAlternativeBillingSelected(details);
        assertEquals("userSelectedalternativeBilling answered: Failure(unnamed.Collector: no)", answered());
    }

    @Test
    public void mapping() throws Exception {
        StringBuilder codes = new StringBuilder();
        // Codes -2 to 12 map one by one; 6 and the unknown 99 both fall to ERROR.
        for (int code : new int[]{-2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 12, 99}) {
            codes.append(CommonUtils.toBillingResult(new BillingStatus(code, "", 0)).responseCode()).append(' ');
        }
        assertEquals("FEATURE_NOT_SUPPORTED SERVICE_DISCONNECTED OK USER_CANCELED SERVICE_UNAVAILABLE BILLING_UNAVAILABLE ITEM_UNAVAILABLE"
                + " DEVELOPER_ERROR ERROR ITEM_ALREADY_OWNED ITEM_NOT_OWNED NETWORK_ERROR ERROR ", codes.toString());
        // The message and the third field pass through unchanged.
        assertEquals(new BillingResult(BillingResponseCode.OK, "m", 2), CommonUtils.toBillingResult(new BillingStatus(0, "m", 2)));
        assertTrue(CommonUtils.parsePurchases(null).isEmpty());
        String full = "{'orderId':'G','packageName':'pk','purchaseTime':5,'token':'t','purchaseToken':'x','productIds':['a','b'],'productId':'z',"
                + "'autoRenewing':true,'developerPayload':'d','acknowledged':false,'quantity':2,'purchaseState':4,'obfuscatedAccountId':'ac',"
                + "'obfuscatedProfileId':'pr','pendingPurchaseUpdate':{'productIds':['c'],'purchaseToken':'pt'}}";
        // Traced through bare: the empty orderId becomes null, and missing packageName and
        // developerPayload become empty. Acknowledged defaults to true, quantity to 1,
        // autoRenewing to false and purchaseTime to 0. State 0 is PURCHASED, the account ids are
        // empty strings, and there is no pending update.
        String bare = "{'orderId':'','purchaseToken':'x','productId':'a','purchaseState':0}";
        assertEquals(List.of(new PlatformPurchase("G", "pk", 5, "t", "s", List.of("a", "b"), true, full, "d", false, 2, PurchaseState.PENDING,
                        new AccountIdentifiers("ac", "pr"), new PendingPurchaseUpdate("pt", List.of("c"))),
                new PlatformPurchase(null, "", 0, "x", "s2", List.of("a"), false, bare, "", true, 1, PurchaseState.PURCHASED,
                        new AccountIdentifiers("", ""), null)),
                CommonUtils.parsePurchases(List.of(new PurchaseData(full, "s"), new PurchaseData(bare, "s2"))));
        // Each spec becomes a request whose product pair holds the id and the lower-case type
        // name.
        List<ProductRequest> requests = CommonUtils.toProductRequests(List.of(new ProductSpec("a", PlatformProductType.INAPP), new ProductSpec("b", PlatformProductType.SUBS)));
        assertEquals("a inapp b subs", requests.get(0).product().first + " " + requests.get(0).product().second + " "
                + requests.get(1).product().first + " " + requests.get(1).product().second);
        // A spec with a null id is rejected instead of producing a request.
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.toProductRequests(List.of(new ProductSpec(null, PlatformProductType.SUBS))));
    }

    /** a equals b (same hash), not other nor null, and prints as text. */
    static void value(Object a, Object b, Object other, String text) {
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, other);
        // Hash codes must differ too, so each "other" is chosen to change the hash as well as
        // equality.
        assertNotEquals(a.hashCode(), other.hashCode());
        assertNotEquals(a, null);
        assertEquals(text, a.toString());
    }

    @Test
    public void records() throws Exception {
        // Each value type is checked for field-wise equality, a differing field and its printed
        // form. The printed names carry the Platform prefix even where the class name lacks it.
        PlatformPurchase p = new PlatformPurchase("o", "pk", 1, "t", "s", List.of("a"), true, "{}", "d", true, 1, PurchaseState.PURCHASED, null, null);
        value(p, new PlatformPurchase("o", "pk", 1, "t", "s", List.of("a"), true, "{}", "d", true, 1, PurchaseState.PURCHASED, null, null),
                new PlatformPurchase("o", "pk", 1, "t", "s", List.of("a"), true, "{}", "d", true, 2, PurchaseState.PURCHASED, null, null),
                "PlatformPurchase(orderId=o, packageName=pk, purchaseTime=1, purchaseToken=t, signature=s, products=[a], isAutoRenewing=true,"
                        + " originalJson={}, developerPayload=d, isAcknowledged=true, quantity=1, purchaseState=PURCHASED, accountIdentifiers=null,"
                        + " pendingPurchaseUpdate=null)");
        value(new PendingPurchaseUpdate("t", List.of("a")), new PendingPurchaseUpdate("t", List.of("a")), new PendingPurchaseUpdate("t", List.of("b")),
                "PlatformPendingPurchaseUpdate(products=[a], purchaseToken=t)");
        value(new PlatformSubscriptionOfferDetails("b", "o", "t", List.of("x"), null, null), new PlatformSubscriptionOfferDetails("b", "o", "t", List.of("x"), null, null),
                new PlatformSubscriptionOfferDetails("b", "o", "t2", List.of("x"), null, null),
                "PlatformSubscriptionOfferDetails(basePlanId=b, offerId=o, offerToken=t, offerTags=[x], pricingPhases=null, installmentPlanDetails=null)");
        value(new InAppMessageResult(BillingResponse.NO_ACTION_NEEDED, "t"), new InAppMessageResult(BillingResponse.NO_ACTION_NEEDED, "t"),
                new InAppMessageResult(BillingResponse.SUBSCRIPTION_STATUS_UPDATED, "t"), "PlatformInAppMessageResult(responseCode=NO_ACTION_NEEDED, purchaseToken=t)");
        value(new UnfetchedProduct("a"), new UnfetchedProduct("a"), new UnfetchedProduct("b"), "PlatformUnfetchedProduct(productId=a)");
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "", 0);
        value(new PlatformAlternativeBillingOnlyReportingDetailsResponse(ok, "t"), new PlatformAlternativeBillingOnlyReportingDetailsResponse(ok, "t"),
                new PlatformAlternativeBillingOnlyReportingDetailsResponse(ok, null),
                "PlatformAlternativeBillingOnlyReportingDetailsResponse(billingResult=" + ok + ", externalTransactionToken=t)");
        // PurchaseData compares the raw JSON text, so "{ }" differs from "{}", and the signature
        // counts too; it prints only the JSON.
        value(new PurchaseData("{}", "s"), new PurchaseData("{}", "s"), new PurchaseData("{ }", "s"), "Purchase. Json: {}");
        assertNotEquals(new PurchaseData("{}", "s"), new PurchaseData("{}", "s2"));
    }
}
