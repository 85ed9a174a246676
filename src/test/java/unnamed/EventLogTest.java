/*
 * Tests the event logging pipeline against a local HTTP server: events stored in SQLite, gzipped
 * JSON batch uploads, handling of failures and redirects with dropped-event records, a metrics
 * reset transaction, logging left off after failed setup, and listener notification. setUp clears
 * the runtime singleton by reflection, starts a server on a free loopback port and points the
 * upload URL property at it, and tearDown stops the server and restores the property. The server
 * records each request's path, encoding, content type, key header and unzipped body. It redirects
 * "/moved" to "/log" and answers anything else with the current status and a gzipped next-wait
 * value.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.android.vending.billing.InAppBillingService;
import com.sun.net.httpserver.HttpServer;
import com.watchandsay.flutterpreview.MainActivity;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    static final String P = "watchsay.logupload.url";
    /**
     * Synchronized because the server's handler thread appends while the test reads.
     */
    final List<String> got = Collections.synchronizedList(new ArrayList<>());
    /**
     * Tests change this to make the server answer with an error code.
     */
    int status = 200;
    HttpServer server;
    String saved;
    Context ctx;

    @Before
    public void setUp() throws Exception {
        Field f = EventRuntime.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Resets the static singleton so each test starts without a runtime from an earlier one.
        f.set(null, null);
        ctx = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes(), "UTF-8");
            got.add(ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Encoding") + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + " " + ex.getRequestHeaders().getFirst("X-Goog-Api-Key")
                    + " " + body);
            if (ex.getRequestURI().getPath().equals("/moved")) {
                ex.getResponseHeaders().add("Location", url("/log").toString());
                // A length of -1 sends the redirect with no body.
                ex.sendResponseHeaders(302, -1);
            } else {
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
                // A length of 0 means the body is streamed with no fixed length.
                ex.sendResponseHeaders(status, 0);
                try (OutputStream out = new GZIPOutputStream(ex.getResponseBody())) {
                    out.write("{\"nextRequestWaitMillis\":\"42\"}".getBytes());
                }
            }
            ex.close();
        });
        server.start();
        // Kept so tearDown can put back or clear whatever value was set before.
        saved = System.getProperty(P);
        System.setProperty(P, url("/log").toString());
    }

    @After
    public void tearDown() {
        server.stop(0);
        if (saved == null) System.clearProperty(P); else System.setProperty(P, saved);
    }

    URL url(String path) {
        try {
            return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        } catch (Exception e) {
            // Wrapped as an error so url can be called inside the handler lambda without a throws
            // clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns one string per result row with its columns joined by "|", for compact comparison.
     */
    static List<String> rows(EventStore store, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = store.getDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) row.append(i > 0 ? "|" : "").append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The event values uploaded, once the events table is empty (the uploads run on their own thread). */
    List<String> uploaded(EventStore store) throws InterruptedException {
        // Polls up to 5 s. Every request must then have gone to "/log" as gzipped JSON with no key
        // header, and the values are sorted so upload order does not matter.
        for (int i = 0; i < 500 && !rows(store, "SELECT count(*) FROM events").equals(List.of("0")); i++) {
            Thread.sleep(10);
        }
        List<String> values = new ArrayList<>();
        synchronized (got) {
            for (String request : got) {
                assertTrue(request, request.startsWith("/log gzip application/json null {\"requestTimeMs\":"));
                Matcher m = Pattern.compile("\"value\":\"([^\"]*)\"").matcher(request);
                while (m.find()) values.add(m.group(1));
            }
        }
        Collections.sort(values);
        return values;
    }

    @Test
    public void billingFailureIsUploaded() throws Exception {
        // A fake billing service is bound, and the alternative-billing-only query fails. That
        // failure must be logged as a single event and uploaded under the "cct" source.
        BillingTest.bind(new InAppBillingService());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BillingTest.send(activity, "startConnection");
        BillingTest.send(activity, "isAlternativeBillingOnlyAvailableAsync");
        assertEquals(List.of("CgAqNAgEEAEaLggDEipBbHRlcm5hdGl2ZSBiaWxsaW5nIG9ubHkgaXMgbm90IGF2YWlsYWJsZS4="), uploaded(EventRuntime.getInstance().store));
        assertTrue(got.get(0).contains("\"logSource\":\"cct\",\"logEvent\":[{\"key\":1,"));
    }

    @Test
    public void earlierRunGoesAtStartThenEachLoggedEvent() throws Exception {
        // Events stored by an earlier run remain in the database. The activity-free logger must
        // upload the remaining one together with what is logged now, four values in all.
        EventStore earlier = new EventStore(0, ctx);
        earlier.storeEvent(new TransportContext("cct", new byte[]{7}, Priority.HIGHEST), "proto", new byte[]{1});
        earlier.storeEvent(new TransportContext("other", null, Priority.VERY_LOW), "proto", new byte[]{2});
        earlier.getDatabase().delete("events", "context_id = 2", null);
        earlier.getDatabase().close();
        BillingLogger log = new BillingLogger(ctx, new LogContext());
        log.logEventWithCodeAndDuration(new EventRecord(), 5, 9L);
        log.logEvent(new EventRecord());
        log.logBillingResult(new BillingStatus(3, "unavailable", 0), 7L);
        log.logUsageRecord(null);
        assertEquals(List.of("AQ==", "CgIIBRIA", "CgQIBRAHKhUIBBABGg8IAxILdW5hdmFpbGFibGU=", "CgQIBRAJEgA="), uploaded(EventRuntime.getInstance().store));
    }

    @Test
    public void uploaderKeepsRefusedOrFailedEventsAsItShould() {
        EventStore store = new EventStore(0, ctx);
        TransportContext cct = new TransportContext("cct", null, Priority.DEFAULT);
        store.storeEvent(cct, "proto", new byte[]{1});
        Transport uploader = new Transport(store, new LogUploadBackend(), null, 2, false);
        // A 503 leaves the event stored for a later try.
        status = 503;
        uploader.upload(cct, 1, false);
        assertEquals(List.of("1"), rows(store, "SELECT count(*) FROM events"));
        // A 400 drops both stored events, the one kept after the 503 and the new one, so the
        // dropped record shows count 2 for code 400.
        status = 400;
        store.storeEvent(cct, "proto", new byte[]{2});
        uploader.upload(cct, 1, false);
        assertEquals(List.of("0"), rows(store, "SELECT count(*) FROM events"));
        assertEquals(List.of("cct|400|2"), rows(store, "SELECT * FROM log_event_dropped"));
        status = 200;
        // The redirect is followed, so one upload makes two requests, the third and fourth
        // recorded after the 503 and the 400.
        System.setProperty(P, url("/moved").toString());
        store.storeEvent(cct, "proto", new byte[]{3});
        uploader.upload(cct, 1, false);
        assertEquals(List.of("0"), rows(store, "SELECT count(*) FROM events"));
        assertEquals(List.of("/moved", "/log"), got.subList(2, 4).stream().map(s -> s.split(" ")[0]).toList());
    }

    @Test
    public void sendRequestMapsEveryOutcome() throws Exception {
        // sendRequest turns each outcome into a response: 200 carries the server's next wait of
        // 42, 302 carries the Location header with wait 0, and 503 is passed through.
        DispatchHandler backend = new DispatchHandler(0, new LogUploadBackend());
        UploadBatch batch = new UploadBatch(new TransportContext("cct", null, Priority.DEFAULT), 12L, new LinkedHashMap<>(Map.of(9L, new byte[]{1})));
        // The body carries the batch time 12, the log source and each event keyed by its id, and
        // the key is sent as a header.
        HttpResponse r = backend.sendRequest(new Transport(url("/log"), batch, "key", 0, false));
        assertEquals("200 null 42", r.code + " " + r.redirectUrl + " " + r.nextRequestMillis);
        assertEquals("/log gzip application/json key {\"requestTimeMs\":12,\"logSource\":\"cct\",\"logEvent\":[{\"key\":9,\"value\":\"AQ==\"}]}",
                got.get(0));
        // sendRequest itself does not follow the redirect.
        r = backend.sendRequest(new Transport(url("/moved"), batch, null, 0, false));
        assertEquals("302 " + url("/log") + " 0", r.code + " " + r.redirectUrl + " " + r.nextRequestMillis);
        status = 503;
        r = backend.sendRequest(new Transport(url("/log"), batch, null, 0, false));
        assertEquals("503 null 0", r.code + " " + r.redirectUrl + " " + r.nextRequestMillis);
        // The port is freed by closing the socket, so the connection is refused and the failure
        // maps to 500.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        r = backend.sendRequest(new Transport(new URL("http://127.0.0.1:" + port + "/"), batch, null, 0, false));
        assertEquals(500, r.code);
        // An event that cannot be encoded yields 400 without reaching the server, so only three
        // requests were recorded.
        UploadBatch bad = new UploadBatch(batch.context, 1L, Map.of(1L, new Object()));
        r = backend.sendRequest(new Transport(url("/log"), bad, null, 0, false));
        assertEquals(400, r.code);
        assertEquals(3, got.size());
    }

    @Test
    public void kind7ClearsDroppedRecordsInOneTransaction() {
        // Task kind 7 with ClientMetricsReset deletes the dropped-event records and stamps
        // last_metrics_upload_ms with the current time.
        EventStore store = new EventStore(0, ctx);
        SQLiteDatabase db = store.getDatabase();
        db.execSQL("INSERT INTO log_event_dropped VALUES ('cct', 400, 2)");
        db.execSQL("UPDATE global_log_event_state SET last_metrics_upload_ms = 0");
        long before = System.currentTimeMillis();
        new DispatchHandler(7, new ClientMetricsReset(store)).execute();
        assertEquals(List.of(), rows(store, "SELECT * FROM log_event_dropped"));
        long at = Long.parseLong(rows(store, "SELECT last_metrics_upload_ms FROM global_log_event_state").get(0));
        assertTrue(at >= before && at <= System.currentTimeMillis());
        db.execSQL("INSERT INTO log_event_dropped VALUES ('cct', 400, 3)");
        // The trigger makes the time update abort. The exception propagates, and a reopened store
        // still shows the new dropped row and the old time, so the delete was rolled back with the
        // update.
        db.execSQL("CREATE TRIGGER stop BEFORE UPDATE ON global_log_event_state BEGIN SELECT RAISE(ABORT, 'no'); END");
        assertThrows(SQLiteException.class, () -> new DispatchHandler(7, new ClientMetricsReset(store)).execute());
        EventStore reopened = new EventStore(0, ctx);
        assertEquals(List.of("cct|400|3"), rows(reopened, "SELECT * FROM log_event_dropped"));
        assertEquals(List.of("" + at), rows(reopened, "SELECT * FROM global_log_event_state"));
    }

    @Test
    public void failedSetupLeavesLoggingOff() {
        // A null context makes setup fail, so logging only reports that it is skipped, and the
        // runtime singleton stays unset, which makes getInstance throw.
        BillingLogger log = new BillingLogger((Context) null, new LogContext());
        log.logEvent(new EventRecord());
        assertTrue(ShadowLog.getLogsForTag("BillingLogger").stream()
                .anyMatch(l -> l.msg.equals("Skipping logging since initialization failed.")));
        assertThrows(IllegalStateException.class, EventRuntime::getInstance);
    }

    @Test
    public void notifyListenersFailsOnlyCountedResultsAndSources() {
        CompletionSource s1 = new CompletionSource(), s2 = new CompletionSource(), s3 = new CompletionSource();
        PendingResults p1 = new PendingResults(), p2 = new PendingResults();
        Status st = new Status(8);
        // With false, only sources mapped to true are failed with an ApiException carrying the
        // status, and a pending result mapped to false is left alone.
        new BillingLogger(new HashMap<>(Map.of(s1, true, s2, false)), new HashMap<>(Map.of(p1, false))).notifyListeners(false, st);
        assertSame(st, ((ApiException) s1.failure).getStatus());
        assertNull(s2.failure);
        assertNull(p1.status);
        // A counted pending result is failed too, and the waiting sources still are.
        new BillingLogger(new HashMap<>(Map.of(s3, true)), new HashMap<>(Map.of(p1, true, p2, false))).notifyListeners(false, st);
        assertSame(st, p1.status);
        assertNull(p2.status);
        assertSame(st, ((ApiException) s3.failure).getStatus());
        // With true, every source and pending result is failed whatever its flag.
        new BillingLogger(new HashMap<>(Map.of(s2, false)), new HashMap<>(Map.of(p2, false))).notifyListeners(true, st);
        assertNotNull(s2.failure);
        assertSame(st, p2.status);
    }
}
