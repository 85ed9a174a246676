/*
 * Exercises the player platform view of type watchsay.preview/player with id 3, driving it through
 * its per-view channel and reading back what the Robolectric WebView shadow recorded. setUp builds
 * the activity, creates the view and runs one successful page load, so each test starts after a
 * finished page. Accepted loads inject an init script stamped with a generation that grows by one.
 * Pending JavaScript replies are delivered only while the generation that issued them still holds,
 * and reset, release, external and load each end it. The tests also cover guarded page commands,
 * foreign pages, opening the source, bridge messages and teardown.
 */
package com.watchandsay.flutterpreview;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import unnamed.EnvelopeCodec;
import unnamed.JavascriptBridge;
import unnamed.MethodCall;
import unnamed.PlatformException;
import unnamed.PlayerChannel;
import unnamed.WebViewPlayerController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewPlayerTest {
    /**
     * HTML carries the marker comment that load swaps for a script element, so any page without it
     * is refused.
     */
    private static final String CH = "watchsay.preview/player/3", ID = "dQw4w9WgXcQ", HTML = "<b><!--WATCHSAY_NATIVE_INIT--></b>";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebViewPlayerController player;
    private ShadowWebView web;
    private String origin;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        player = (WebViewPlayerController) activity.getFlutterEngine().getPlatformViewRegistry().createView("watchsay.preview/player", 3);
        // The shadow exposes the last loaded data, the last evaluated script and that script's
        // callback, which the tests use in place of a real page.
        web = shadowOf(player.webView);
        // load and external use this origin plus a trailing slash as their base URL, and the init
        // script passes it JSON-quoted to previewInit.
        origin = "https://" + activity.getPackageName();
        web.performSuccessfulPageLoadClientCallbacks();
    }

    private Object call(String method, Object args) throws Exception {
        return DartSide.call(activity, CH, method, args);
    }

    /**
     * Builds a mutable map from alternating keys and values; an odd count of arguments fails on
     * kv[i + 1].
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Calls method; once it has evaluated its script, sends between (if any), then the page answers result. */
    private Object js(String method, Object args, String between, String result) throws Exception {
        // The task is posted rather than run at once, so it only runs when the main looper runs
        // while the call below waits, after method has evaluated its script. Calling between first
        // lets a test change the player's state before the page's answer is delivered.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                android.webkit.ValueCallback<String> answer = web.getLastEvaluatedJavascriptCallback();
                if (between != null) {
                    call(between, map("html", HTML, "id", ID));
                }
                answer.onReceiveValue(result);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Unlike call, this passes a null folder and a 2000 ms reply wait, the two positions that
        // PreviewStart fills with its picker folder and its reply wait.
        return DartSide.call(activity, CH, method, args, null, 2000);
    }

    private static void assertInput(Object reply) {
        assertEquals("INPUT", ((PlatformException) reply).code);
    }

    /**
     * Rebuilds the exact script the player injects. Each guard returns a reason instead of
     * throwing, and watchSayInitialized makes a second run answer 'already started', so the re-run
     * after the page finishes does not start the player twice.
     */
    private String init(int generation, int position) {
        return String.join("\n", "(() => {",
                "  if (typeof window.previewInit !== 'function') return 'missing initializer';",
                "  if (typeof window.WatchSayBridge?.postMessage !== 'function') return 'missing bridge';",
                "  if (window.watchSayInitialized) return 'already started';",
                "  window.watchSayInitialized = true;",
                "  window.watchSayDocumentGeneration = " + generation + ";",
                "  window.previewInit(\"" + ID + "\", " + JSONObject.quote(origin) + ", true, " + position + ");",
                "  return 'started';",
                "})()");
    }

    @Test
    public void loadStartsGenerationWithDedentedInitScript() throws Exception {
        assertNull(call("load", map("html", HTML, "id", ID, "position", 61500, "chrome", "x('__APP_ORIGIN__')")));
        ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
        assertEquals(origin + "/", data.baseUrl);
        assertEquals(origin + "/", data.historyUrl);
        assertEquals("text/html", data.mimeType);
        // This is the first accepted load since the view was created, so its generation is 1, and
        // the script keeps position 61500 as given.
        assertEquals("<b><script>" + init(1, 61500) + ";</script></b>", data.data);
        // The page finished: the init script runs again (no WebView APK: no chrome script).
        shadowOf(Looper.getMainLooper()).idle();
        // The same init script is evaluated again once the page finishes; its watchSayInitialized
        // guard then keeps the second run from starting anything.
        assertEquals(init(1, 61500), web.getLastEvaluatedJavascript());

        // big is 27 marker characters plus 16371 characters, 16398 in all, and it is refused. Its
        // first 16360 characters are accepted below, so the size limit lies between those two
        // lengths.
        String big = "<!--WATCHSAY_NATIVE_INIT-->" + String.join("", Collections.nCopies(16371, "\u00e9"));
        // Each case is refused with INPUT: no marker, an 10-character id, an id ending in '!', a
        // 12-character id, a missing html, a missing id, and an oversized html. None of them
        // advances the generation, because the next accepted load is still generation 2.
        for (Map<String, Object> bad : Arrays.asList(map("html", "<b></b>", "id", ID), map("html", HTML, "id", "dQw4w9WgXc"),
                map("html", HTML, "id", "dQw4w9WgXc!"), map("html", HTML, "id", ID + "x"), map("id", ID), map("html", HTML), map("html", big, "id", ID))) {
            assertInput(call("load", bad));
        }
        // The position is clamped: -5 becomes 0, 700000000 becomes 604800000, which is seven days
        // in milliseconds, and a missing position becomes 0. Generations 2, 3 and 4 count only the
        // accepted loads.
        assertNull(call("load", map("html", big.substring(0, 16360), "id", ID, "position", -5)));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(init(2, 0)));
        call("load", map("html", HTML, "id", ID, "position", 700000000));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(init(3, 604800000)));
        call("load", map("html", HTML, "id", ID));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(init(4, 0)));
    }

    @Test
    public void pageCommandsEvaluateGuardedScripts() throws Exception {
        // Each row holds the method, its argument as text and the guarded script it must evaluate;
        // reset and release evaluate the same pause script as pause.
        String[][] ok = {{"clock", null, "window.previewClock && window.previewClock()"}, {"pause", null, "window.previewPause && window.previewPause()"},
                {"reset", null, "window.previewPause && window.previewPause()"}, {"release", null, "window.previewPause && window.previewPause()"},
                {"rate", "1.5", "window.previewRate && window.previewRate(1.5)"}, {"seek", "4000", "window.previewSeek && window.previewSeek(4000)"}};
        for (String[] c : ok) {
            // A dot in the text picks a Double argument, otherwise an Integer, so 1.5 and 4000
            // reach the player as those types.
            Object arg = c[1] == null ? null : c[1].contains(".") ? (Object) Double.valueOf(c[1]) : Integer.valueOf(c[1]);
            assertNull(call(c[0], arg));
            assertEquals(c[2], web.getLastEvaluatedJavascript());
        }
        assertNull(call("boundaries", Arrays.asList(1, 604800000)));
        assertEquals("window.previewBoundaries && window.previewBoundaries([1,604800000])", web.getLastEvaluatedJavascript());
        List<Integer> many = new ArrayList<>(Collections.nCopies(50001, 5));
        // Refused: 0 and 604800001, which lie outside 1..604800000; the non-integer 1.5; a Long
        // element; 50001 elements; a string; and null.
        for (Object bad : Arrays.asList(Arrays.asList(0), Arrays.asList(604800001), Arrays.asList(1.5), Arrays.asList(5L), many, "x", null)) {
            assertInput(call("boundaries", bad));
        }
        for (String m : new String[]{"rate", "seek", "sentenceContinue", "continuous"}) {
            assertInput(call(m, "x"));
            assertInput(call(m, Double.NaN));
            assertInput(call(m, Double.POSITIVE_INFINITY));
        }
        // Refused calls evaluate nothing, so the last script is still the accepted boundaries
        // call.
        assertEquals("window.previewBoundaries && window.previewBoundaries([1,604800000])", web.getLastEvaluatedJavascript());
        // Only the methods above are handled; stop falls through to NOT_IMPLEMENTED.
        assertEquals(DartSide.NOT_IMPLEMENTED, call("stop", null));
    }

    @Test
    public void callJsFunctionAnswersOnlyWhileGenerationHolds() throws Exception {
        // The page's answer comes back as the text "true" or "false" and is turned into a Boolean
        // reply. The script treats only a returned false as failure.
        assertEquals(true, js("replay", map("start", 1000, "end", 2500, "sentenceStart", true), null, "true"));
        assertEquals("typeof window.previewReplay === 'function' && window.previewReplay(1000,2500,true) !== false", web.getLastEvaluatedJavascript());
        // With sentenceStart left out, the script passes false.
        assertEquals(false, js("replay", map("start", 0, "end", 1), null, "false"));
        assertEquals("typeof window.previewReplay === 'function' && window.previewReplay(0,1,false) !== false", web.getLastEvaluatedJavascript());
        // pause in between does not end the generation, so the page's true still arrives.
        assertEquals(true, js("replay", map("start", 0, "end", 1), "pause", "true"));
        // sentenceContinue calls previewContinuous with a second argument of true. A page answer
        // of "null" becomes false, not null.
        assertEquals(false, js("sentenceContinue", 2.5, null, "null"));
        assertEquals("typeof window.previewContinuous === 'function' && window.previewContinuous(2.5,true) !== false", web.getLastEvaluatedJavascript());
        assertEquals(true, js("continuous", 2, null, "true"));
        assertEquals("typeof window.previewContinuous === 'function' && window.previewContinuous(2) !== false", web.getLastEvaluatedJavascript());
        // Each of these calls ends the generation before the answer arrives, so the reply is null
        // instead of the page's true.
        for (String between : new String[]{"reset", "release", "external", "load"}) {
            assertNull(js("replay", map("start", 1, "end", 2), between, "true"));
        }
        // Refused: a negative start, an end not after start, a missing end, and a missing start.
        for (Map<String, Object> bad : Arrays.asList(map("start", -1, "end", 2), map("start", 2, "end", 2), map("start", 1), map("end", 2))) {
            assertInput(call("replay", bad));
        }
    }

    @Test
    public void externalLoadsForeignPageAndEndsPendingDocument() throws Exception {
        call("load", map("html", HTML, "id", ID));
        // The foreign page gets the same base URL but no history URL, and its finish evaluates no
        // script, so no init runs on it.
        assertNull(call("external", map("html", "<p>page</p>")));
        ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
        assertEquals(origin + "/", data.baseUrl);
        assertEquals("<p>page</p>", data.data);
        assertNull(data.historyUrl);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web.getLastEvaluatedJavascript());
        call("load", map("html", HTML, "id", ID));
        call("reset", null);
        shadowOf(Looper.getMainLooper()).idle();
        // After this load and a reset the looper runs, and the last script is the pause rather
        // than the init re-run that a page finish would bring.
        assertEquals("window.previewPause && window.previewPause()", web.getLastEvaluatedJavascript());
        assertInput(call("external", map()));
        assertInput(call("external", map("html", String.join("", Collections.nCopies(16385, "\u00e9")))));
        // The refused externals load nothing. The last load is generation 3, because the earlier
        // load took 1 and the accepted external took 2.
        assertEquals("<b><script>" + init(3, 0) + ";</script></b>", web.getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void openSourceStartsWatchPage() throws Exception {
        // The position is in milliseconds and is cut to whole seconds: 61500 gives t=61s. The 999
        // below is under a second, so that link has no t parameter. NEW_TASK is set on the intent.
        assertEquals(true, call("openSource", map("id", ID, "position", 61500)));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=" + ID + "&t=61s", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        call("openSource", map("id", ID, "position", 999));
        assertEquals("https://www.youtube.com/watch?v=" + ID, shadowOf(activity).getNextStartedActivity().getDataString());
        assertInput(call("openSource", map("id", "dQw4w9WgXc")));
        assertInput(call("openSource", map()));
        // With activity checks on and no activity left to handle the intent, starting it fails,
        // and openSource replies false instead of throwing.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).removeActivity(activity.getComponentName());
        assertEquals(false, call("openSource", map("id", ID)));
    }

    @Test
    public void pageMessagesGoToDartUntilReleased() throws Exception {
        // The JavaScript interface object under the name WatchSayBridge, which the init script
        // requires.
        JavascriptBridge bridge = (JavascriptBridge) web.getJavascriptInterface("WatchSayBridge");
        AtomicReference<MethodCall> got = new AtomicReference<>();
        // A handler on the player's channel on the engine side, so messages the player sends to
        // Dart land in got.
        new PlayerChannel(activity.getFlutterEngine().getDartExecutor(), CH, EnvelopeCodec.INSTANCE).setHandler((c, r) -> got.set(c));
        bridge.postMessage("{\"event\":\"ready\"}");
        // postMessage only posts to the main looper; the message reaches the handler once the
        // looper idles.
        assertNull(got.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("message", got.get().method);
        assertEquals("{\"event\":\"ready\"}", got.get().arguments);
        got.set(null);
        // After release, later bridge messages are dropped and not forwarded.
        player.release(false);
        bridge.postMessage("late");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(got.get());
    }

    @Test
    public void discardDocumentTearsDownOnceAndLeavesOnlyOpenSource() throws Exception {
        // discardDocument destroys the WebView, removes the bridge, empties the container and
        // drops the player from activity.players, keyed by view id 3.
        assertNull(call("discardDocument", null));
        assertTrue(web.wasDestroyCalled());
        assertNull(web.getJavascriptInterface("WatchSayBridge"));
        assertEquals(0, player.container.getChildCount());
        assertFalse(activity.players.containsKey(3));
        // After the discard, load, seek, an invalid boundaries call and a second discardDocument
        // all reply null. Nothing is loaded or evaluated, and navigationCount stays unchanged;
        // only openSource still acts.
        int generation = player.navigationCount;
        assertNull(call("load", map("html", HTML, "id", ID)));
        assertNull(call("seek", 5));
        assertNull(call("boundaries", "bad"));
        assertNull(call("discardDocument", null));
        assertNull(web.getLastLoadDataWithBaseURL());
        assertNull(web.getLastEvaluatedJavascript());
        assertEquals(generation, player.navigationCount);
        assertEquals(true, call("openSource", map("id", ID)));

        // A second view, id 4, is registered in activity.players. Destroying the activity releases
        // it, destroys its WebView and leaves the map empty.
        WebViewPlayerController other = (WebViewPlayerController) activity.getFlutterEngine().getPlatformViewRegistry().createView("watchsay.preview/player", 4);
        assertEquals(other, activity.players.get(4));
        controller.pause().stop().destroy();
        assertTrue(shadowOf(other.webView).wasDestroyCalled());
        assertTrue(other.released);
        assertTrue(activity.players.isEmpty());
    }
}
