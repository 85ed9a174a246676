/*
 * Drives MainActivity's subtitle layout path under Robolectric: layoutSubtitles calls go over the
 * watchsay.app/files channel, and the Rec shadow records every script the layout WebView evaluates
 * plus each result callback, so the test can answer those callbacks by hand. The recorded lists
 * are static and outlive a test, so the test that reads them clears them first. The second test
 * swaps in a layout whose context has no assets.
 */
package com.watchandsay.flutterpreview;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ActivityCallback;
import unnamed.EnvelopeCodec;
import unnamed.MethodCall;
import unnamed.SubtitleLayoutWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SubtitleLayoutTest.Rec.class)
public class SubtitleLayoutTest {
    @Implements(WebView.class)
    public static class Rec extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();
        static final List<ValueCallback<String>> callbacks = new ArrayList<>();

        /**
         * Records the script before delegating. Only non-null callbacks are kept, so callbacks
         * holds one entry per script that expects a result; in this test that is the final run
         * script of each job.
         */
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            if (callback != null) {
                callbacks.add(callback);
            }
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * A reply list holding one null, which is what send collects when the channel answers with a
     * null success.
     */
    static final List<Object> NULL = Arrays.asList((Object) null);

    /**
     * Idling the main looper delivers replies posted there. An empty result means the call is
     * still pending, and a later idle can still add to the same list.
     */
    static List<Object> send(MainActivity a, String text) {
        List<Object> replies = new ArrayList<>();
        a.getFlutterEngine().getDartExecutor().send("watchsay.app/files", EnvelopeCodec.INSTANCE.encodeMethodCall(new MethodCall("layoutSubtitles", text)),
                b -> replies.add(EnvelopeCodec.INSTANCE.decodeEnvelope(b)));
        ShadowLooper.idleMainLooper();
        return replies;
    }

    @Test
    public void layoutsThroughTheChannelQueuesChunksAndDestroys() {
        Rec.scripts.clear();
        Rec.callbacks.clear();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        List<List<Object>> queued = new ArrayList<>();
        // Nine calls go out before the page has loaded: eight are queued, and the assertion on
        // queued.get(8) shows the ninth answered with null at once.
        for (int i = 0; i < 9; i++) {
            queued.add(send(a, "cue " + i));
        }
        SubtitleLayoutWebView layout = a.subtitleLayout;
        assertSame(a.getApplicationContext(), layout.webView.getContext());
        assertTrue(shadowOf(layout.webView).getLastLoadDataWithBaseURL().data.contains("function layoutSubtitleJson(source)"));
        assertEquals(NULL, queued.get(8));
        // Nothing runs before the page loads: no script has been evaluated and the first call has
        // no reply yet.
        assertTrue(Rec.scripts.isEmpty() && queued.get(0).isEmpty());

        // Finishing the page flushes the queue. Each job uses three scripts (reset, append, run),
        // so job i appends at index 3i+1 and runs, with the only callback, at 3i+2; for example,
        // job 2 appends at 7 and runs at 8.
        shadowOf(layout.webView).getWebViewClient().onPageFinished(layout.webView, null);
        assertEquals(8, Rec.callbacks.size());
        for (int i = 0; i < 8; i++) {
            assertEquals("window.watchSaySubtitleInput" + i + " += \"cue " + i + "\"", Rec.scripts.get(i * 3 + 1));
            assertTrue(Rec.scripts.get(i * 3 + 2).contains("delete window.watchSaySubtitleInput" + i + "; return layoutSubtitleJson(source)"));
        }
        String json = "[{\"start\":1000,\"end\":2000,\"text\":\"a \\\"b\\\"\"}]";
        // The WebView hands back a JSON-quoted string, and the reply is the unquoted JSON; a
        // literal null result becomes a null reply.
        Rec.callbacks.get(1).onReceiveValue(org.json.JSONObject.quote(json));
        Rec.callbacks.get(2).onReceiveValue("null");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList((Object) json), queued.get(1));
        assertEquals(NULL, queued.get(2));

        // 300000 three-byte chars are 900000 bytes: laid out in five chunks; one more is refused.
        String big = "あ".repeat(300000);
        // With slots freed by those two answers, the big job takes slot 8 and costs seven scripts:
        // reset, five appends and run. 300000 / 64000 gives four full chunks of 64000 characters
        // and a last one of 44000.
        int before = Rec.scripts.size();
        List<Object> bigReply = send(a, big);
        assertEquals("window.watchSaySubtitleInput8 = ''", Rec.scripts.get(before));
        assertEquals(7, Rec.scripts.size() - before);
        for (int i = 0; i < 5; i++) {
            assertEquals(org.json.JSONObject.quote(big.substring(i * 64000, Math.min(300000, i * 64000 + 64000))), Rec.scripts.get(before + 1 + i).split(" \\+= ")[1]);
        }
        // One character more is refused with an immediate null reply and adds no script.
        assertEquals(NULL, send(a, big + 'あ'));
        assertEquals(7, Rec.scripts.size() - before);

        // This is the big job's run callback, answered only after the activity is destroyed.
        ValueCallback<String> late = Rec.callbacks.get(Rec.callbacks.size() - 1);
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        late.onReceiveValue("\"[]\"");
        ShadowLooper.idleMainLooper();
        // Pending calls are answered on destroy, so the late result adds nothing. Each of the nine
        // calls ends with exactly one reply, and both job 7 and the big job got null.
        assertEquals(NULL, bigReply);
        for (int i = 0; i < 9; i++) {
            assertEquals(1, queued.get(i).size());
        }
        assertEquals(NULL, queued.get(7));
        assertTrue(shadowOf(layout.webView).wasDestroyCalled());
        assertNull(a.subtitleLayout);
    }

    @Test
    public void missingScriptRepliesNull() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wrapper returns null assets, so the layout script cannot be read; the call is then
        // answered with null and no page is ever loaded.
        a.subtitleLayout = new SubtitleLayoutWebView(new ContextWrapper(a.getApplicationContext()) {
            public AssetManager getAssets() { return null; }
        }, new ActivityCallback(a, 2));
        assertEquals(NULL, send(a, "1\n00:00:01,000 --> 00:00:02,000\nhi"));
        assertNull(shadowOf(a.subtitleLayout.webView).getLastLoadDataWithBaseURL());
    }
}
