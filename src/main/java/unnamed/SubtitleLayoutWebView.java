/*
 * Runs a bundled subtitle-layout script inside an off-screen WebView and answers layout requests
 * through RestorationReplier callbacks. The constructor reads the script from assets; if that
 * fails, the instance stays unavailable and every request is answered with null. Until ready is
 * true, requests wait in a queue capped at eight. After that, each text is streamed into its own
 * window variable and passed to layoutSubtitleJson, and LayoutResultCallback delivers the answer.
 * destroy answers every queued and in-flight caller with null, once.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.Pair;

import org.json.JSONObject;

public final class SubtitleLayoutWebView {
    /**
     * Repliers whose script evaluation is still running, kept in insertion order so destroy can
     * answer each one.
     */
    public final LinkedHashSet activeCallbacks;
    public boolean destroyed;
    public final WebView webView;
    /**
     * Incremented for every request, so each text gets a distinct global variable name.
     */
    public int idCounter;
    /**
     * Pairs of text and replier that arrived before ready was set.
     */
    public final ArrayList pendingRequests;
    public final boolean unavailable;
    public final Cancellable callback;
    public boolean ready;

    public SubtitleLayoutWebView(Context context, Cancellable cancellable) {
        this.callback = cancellable;
        WebView webView = new WebView(context);
        this.webView = webView;
        this.pendingRequests = new ArrayList();
        this.activeCallbacks = new LinkedHashSet();
        // JavaScript is enabled, but file, content and network access are switched off; the script
        // is inlined below and fetches nothing.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setBlockNetworkLoads(true);
        webView.setWebViewClient(new PageClient(1, this));
        EngineLoader loader = ServiceLocator.instance().loader;
        // Resolves to <assetsDir>/assets/subtitle-layout-v8.js inside the APK's assets.
        String assetPath = StringFormatter.appendToString(new StringBuilder(loader.appInfo.assetsDir), File.separator, "assets/subtitle-layout-v8.js");
        Object result;
        try {
            InputStream stream = context.getAssets().open(assetPath);
            stream.getClass();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Utf8Codec.UTF8_CHARSET), 8192);
            try {
                result = kotlin.io.TextStreamsKt.readText(reader);
            } catch (Throwable readError) {
                // Closes the reader while keeping readError as the primary exception.
                CommonUtils.closeWithSuppressed(reader, readError);
                throw readError;
            }
            reader.close();
        } catch (Throwable error) {
            // Any failure, including a missing asset, is stored as an Observer, which becomes
            // a null script below.
            result = new Observer(error);
        }
        String script = (String) (result instanceof Observer ? null : result);
        if (script == null) {
            this.unavailable = true;
        } else {
            this.unavailable = false;
            // The script is embedded straight into a script tag of a minimal HTML page, with no
            // base URL.
            webView.loadDataWithBaseURL(null, StringFormatter.concat("<!doctype html><script>", script, "</script>"), "text/html", "UTF-8", null);
        }
    }

    public final void destroy() {
        // Makes destroy idempotent, so callers are never answered twice.
        if (this.destroyed) {
            return;
        }
        this.destroyed = true;
        this.callback.cancel();
        Iterator it = this.pendingRequests.iterator();
        while (it.hasNext()) {
            ((RestorationReplier) ((Pair) it.next()).getSecond()).sendReply(null);
        }
        this.pendingRequests.clear();
        Iterator it2 = this.activeCallbacks.iterator();
        while (it2.hasNext()) {
            ((RestorationReplier) it2.next()).sendReply(null);
        }
        this.activeCallbacks.clear();
        this.webView.destroy();
    }

    public final void layoutSubtitle(String text, RestorationReplier restorationReplier) {
        text.getClass();
        restorationReplier.getClass();
        if (this.destroyed || this.unavailable) {
            restorationReplier.sendReply(null);
            return;
        }
        if (!this.ready) {
            // At most eight requests are queued; a ninth gets null at once.
            if (this.pendingRequests.size() >= 8) {
                restorationReplier.sendReply(null);
                return;
            } else {
                this.pendingRequests.add(new Pair(text, restorationReplier));
                return;
            }
        }
        // Registered before evaluation starts, so destroy can still answer this caller while the
        // script is running.
        this.activeCallbacks.add(restorationReplier);
        String inputName = StringFormatter.suffixed(this.idCounter++, "watchSaySubtitleInput");
        // The buffer is reset to an empty string, so empty text still reaches layoutSubtitleJson
        // as ''.
        this.webView.evaluateJavascript("window." + inputName + " = ''", null);
        int length = text.length();
        // Capacity is ceil(length / 64000). For example, 130000 characters gives 2 + 1 = 3 chunks
        // of 64000, 64000 and 2000.
        ArrayList chunks = new ArrayList(((length % 64000) == 0 ? 0 : 1) + (length / 64000));
        // Split the input into chunks of at most 64000 characters.
        int end;
        // The checks on start and end stop int overflow from producing a negative index; the last
        // chunk is clipped to length.
        for (int start = 0; start >= 0 && start < length; start = end) {
            end = start + 64000;
            CharSequence chunk = text.subSequence(start, end >= 0 && end <= length ? end : length);
            chunk.getClass();
            chunks.add(chunk.toString());
        }
        Iterator it = chunks.iterator();
        while (it.hasNext()) {
            // JSONObject.quote turns each chunk into a valid JavaScript string literal before it
            // is appended.
            this.webView.evaluateJavascript("window." + inputName + " += " + JSONObject.quote((String) it.next()), null);
        }
        // The expression copies the buffer and deletes the global before the layout call, so the
        // text does not linger on window.
        this.webView.evaluateJavascript("(() => { const source = window." + inputName + "; delete window." + inputName + "; return layoutSubtitleJson(source); })()", new LayoutResultCallback(this, restorationReplier));
    }
}
