/*
 * Receives named preview calls, checks their arguments, and turns them into page loads or
 * JavaScript calls on the WebView held by the WebViewPlayerController, answering through the
 * replier once on each completed path. The session object carries all the state the branches
 * share: ready and released gate every call, navigationCount counts document generations, and
 * pendingLoad and pendingUrl belong to the document currently being started. "load" builds and
 * injects the init script that calls window.previewInit; the later page calls are guarded with a
 * "window.x &&" test, so they do nothing on a page that lacks those functions.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dispatches preview player method calls to the WebView session.
 */
public final class WatchSayPreviewHandler implements MethodCallHandler {
    /**
     * A YouTube video id: 11 letters, digits, '-' or '_'.
     */
    static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]{11}");

    /**
     * All mutable player state lives on this object and the handler keeps none of its own, so each
     * call sees what the previous one left there.
     */
    public final WebViewPlayerController session;

    public WatchSayPreviewHandler(WebViewPlayerController session) {
        this.session = session;
    }

    @Override
    public void handle(
        MethodCall call,
        RestorationReplier reply
    ) {
        // raw is the whole argument payload: the numeric and list branches read it directly, while
        // the other branches read named keys through call.argument.
        Object raw = call.arguments;
        String method = call.method;
        String origin = session.origin;
        WebView webView = session.webView;
        // Until the session is ready, every call gets a null reply and is otherwise ignored; once
        // the player is released, only openSource still gets through.
        if (!session.ready || (session.released && !method.equals("openSource"))) { reply.sendReply(null); return; }
        switch (method) {
            case "load": {
                String html = (String) call.argument("html");
                String id = (String) call.argument("id");
                // The html must be non-null, at most 32768 bytes in UTF-8, and contain the
                // init marker, the same marker later replaced when the script tag is built.
                boolean limit = html != null &&
                    html.getBytes(Utf8Codec.UTF8_CHARSET).length <= 32768 &&
                    StringsKt.contains(
                        html,
                        "<!--WATCHSAY_NATIVE_INIT-->", false
                    );
                // The id must also fully match the pattern in VIDEO_ID; if either check fails, an
                // INPUT error is sent and the session is left untouched.
                boolean valid = limit && id != null && VIDEO_ID.matcher(id).matches();
                if (!valid) { reply.sendResult("INPUT", "Invalid player input", null); return; }
                String script = (String) call.argument("chrome");
                // The chrome script is considered only while no scriptHandler is stored, only if
                // it is at most 8192 chars (chars here, unlike the byte limit on html) and only if
                // WebViewFeatures supports DOCUMENT_START_SCRIPT.
                if (session.scriptHandler == null && script != null &&
                        script.length() <= 8192 &&
                        WebViewFeatures.isSupported("DOCUMENT_START_SCRIPT")) {
                    String source = StringsKt.replace(script, "__APP_ORIGIN__", origin, false);
                    // Document-start scripts registered with these rules run only in frames whose
                    // origin matches one of the two listed entries.
                    Set rules = ArraysKt.toSet(new String[]{
                        "https://www.youtube.com",
                        "https://www.youtube-nocookie.com"
                    });
                    int featureState = WebViewStartup.state;
                    // Document-start scripts need support from the installed WebView.
                    if (!WebViewFeatures.documentStartScript.isSupportedByWebView()) {
                        // scriptHandler is assigned only after a successful injection, so if this
                        // throws it stays null and a later load tries the injection again.
                        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                    }
                    ScriptHandlerBoundaryInterface injected = (ScriptHandlerBoundaryInterface) Helpers.asBoundary(
                        ScriptHandlerBoundaryInterface.class,
                        WebViewGlue.factory.createWebView(webView)
                            .addDocumentStartJavaScript(source, (String[]) rules.toArray(new String[0]))
                    );
                    // Storing the handler is what stops the script from being injected again on
                    // later loads in this session.
                    session.scriptHandler = new JsonWrapper(27, injected);
                }
                // Each accepted load starts a new document generation, and the new count is
                // written into the page as watchSayDocumentGeneration.
                session.navigationCount++;
                // pendingLoad is set for this load; reset, release and external clear it again.
                session.pendingLoad = CompletableFuture.completedFuture(origin);
                Integer position = (Integer) call.argument("position");
                // A missing position becomes 0 before it goes through Helpers.clamp with 604800000, and the
                // result is passed as previewInit's fourth argument.
                int messagePosition = Helpers.clamp(
                    position != null ? position.intValue() : 0,
                    604800000
                );
                // The IIFE returns a status string and refuses to run if the initializer or the
                // bridge is missing or a start has already happened in this page. id and origin
                // are embedded through JSONObject.quote, so they appear as quoted string literals.
                String initScript = "\n                            (() => {\n                              if (typeof window.previewInit !== 'function') return 'missing initializer';\n                              if (typeof window.WatchSayBridge?.postMessage !== 'function') return 'missing bridge';\n                              if (window.watchSayInitialized) return 'already started';\n                              window.watchSayInitialized = true;\n                              window.watchSayDocumentGeneration = "
                        + session.navigationCount + ";\n                              window.previewInit("
                        + JSONObject.quote(id) + ", " + JSONObject.quote(origin) + ", true, " + messagePosition
                        + ");\n                              return 'started';\n                            })()\n                        ";
                // Split the script into lines and strip their common indentation.
                Iterator lineIterator = StringsKt.lineSequence(initScript).iterator();
                List lines;
                if (!lineIterator.hasNext()) {
                    lines = CollectionsKt.emptyList();
                } else {
                    Object first = lineIterator.next();
                    if (!lineIterator.hasNext()) {
                        lines = CollectionsKt.listOf(first);
                    } else {
                        ArrayList collected = new ArrayList<>();
                        collected.add(first);
                        while (lineIterator.hasNext()) {
                            collected.add(lineIterator.next());
                        }
                        lines = collected;
                    }
                }
                // Blank lines are left out of the indent measurement, so they cannot
                // pull the minimum down.
                ArrayList nonBlank = new ArrayList<>();
                for (Object line : lines) {
                    if (!StringsKt.isBlank((String) line)) {
                        nonBlank.add(line);
                    }
                }
                ArrayList indents = new ArrayList<>(nonBlank.size());
                for (Object line : nonBlank) {
                    String text = (String) line;
                    int indent = 0;
                    // Leading characters count as indent if they are whitespace or Unicode space
                    // characters; for example, a line starting with 28 spaces and then "(() =>"
                    // counts 28.
                    while (indent < text.length()
                            && (Character.isWhitespace(text.charAt(indent)) || Character.isSpaceChar(text.charAt(indent)))) {
                        indent++;
                    }
                    indents.add(Integer.valueOf(indent));
                }
                // The smallest indent wins; if every line is excluded, minIndent stays null and
                // commonIndent falls back to 0, leaving lines unchanged.
                Integer minIndent = null;
                for (Object indent : indents) {
                    if (minIndent == null || minIndent.compareTo((Integer) indent) > 0) {
                        minIndent = (Integer) indent;
                    }
                }
                int commonIndent = minIndent != null ? minIndent : 0;
                // The template starts with a newline and ends with indentation only, so its first
                // and last lines are the ones the edge test below can drop.
                int lastIndex = lines.size() - 1;
                ArrayList trimmed = new ArrayList<>();
                int index = 0;
                for (Object line : lines) {
                    // index can only become negative by int overflow, which would take more than
                    // Integer.MAX_VALUE lines.
                    if (index < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    String text = (String) line;
                    // Blank first and last lines are dropped.
                    if ((index != 0 && index != lastIndex) || !StringsKt.isBlank(text)) {
                        if (commonIndent < 0) {
                            throw new IllegalArgumentException("Requested character count " + commonIndent + " is less than zero.");
                        }
                        // Math.min keeps substring in range when a line is shorter than the common
                        // indent, which only excluded lines can be; for example, with commonIndent
                        // 28 a 30-char line keeps its last 2 chars.
                        trimmed.add(text.substring(Math.min(commonIndent, text.length())));
                    }
                    index++;
                }
                StringBuilder builder = new StringBuilder(initScript.length());
                builder.append(String.join("\n", trimmed));
                // Despite its name, pendingUrl receives the dedented init script, and it is reused
                // at once as the body of the inline script element.
                session.pendingUrl = builder.toString();
                Log.i("WatchSayPlayer", "player document accepted");
                String templateDocument = StringsKt.replace(
                    html,
                    "<!--WATCHSAY_NATIVE_INIT-->",
                    "<script>" + session.pendingUrl + ";</script>", false
                );
                // The origin plus "/" serves as both base URL and history URL, so the document
                // loads under that origin and relative references resolve against it.
                webView.loadDataWithBaseURL(origin.concat("/"), templateDocument, "text/html", "UTF-8", origin.concat("/"));
                reply.sendReply(null);
                return;
            }
            case "replay":
                Integer start = (Integer) call.argument("start");
                Integer end = (Integer) call.argument("end");
                // Both bounds are required, with 0 <= start < end; previewReplay then receives a
                // string like "1000,2500," followed by whether sentenceStart is true.
                if (start == null || end == null || start < 0 || end <= start) {
                    reply.sendResult("INPUT", "Invalid replay interval", null); return; }
                boolean sentenceStart = CommonUtils.equalsNullSafe(call.argument("sentenceStart"), Boolean.TRUE);
                session.callJsFunction("previewReplay",
                    start + "," + end + "," + sentenceStart, reply);
                return;
            case "clock":
                // The call is evaluated without waiting for its result, and the reply is sent
                // immediately.
                webView.evaluateJavascript("window.previewClock && window.previewClock()", null);
                reply.sendReply(null);
                return;
            case "pause":
            case "reset":
            case "release":
                // Everything but pause also invalidates the current document generation.
                if (!method.equals("pause")) {
                    session.navigationCount++;
                    session.pendingLoad = null;
                    session.pendingUrl = null;
                }
                // The guard makes this a no-op on a document without previewPause, such as an
                // external page.
                webView.evaluateJavascript("window.previewPause && window.previewPause()", null);
                reply.sendReply(null);
                return;
            case "rate":
            case "seek":
            case "sentenceContinue":
            case "continuous":
                Number number = raw instanceof Number ? (Number) raw : null;
                // Rejects NaN and infinite values as well.
                if (number == null || !(Math.abs(number.doubleValue()) <= Double.MAX_VALUE)) {
                    reply.sendResult("INPUT", "Invalid player value", null); return; }
                // sentenceContinue and continuous both map to previewContinuous; only
                // sentenceContinue adds ",true", so a Double 2.5 becomes "2.5,true" rather than
                // "2.5".
                String name = method.equals("rate")
                    ? "previewRate"
                    : method.equals("seek")
                        ? "previewSeek"
                        : "previewContinuous";
                String sentenceArg = method.equals("sentenceContinue") ? ",true" : "";
                // The continuous modes hand the reply to callJsFunction, while rate and seek
                // evaluate directly and reply null at once.
                if (name.equals("previewContinuous")) {
                    session.callJsFunction(name, number + sentenceArg, reply);
                    return;
                }
                webView.evaluateJavascript("window." + name + " && window." + name + "(" + number + ")", null);
                reply.sendReply(null);
                return;
            case "boundaries":
                List<?> values = raw instanceof List<?> ? (List<?>) raw : null;
                // At most 50000 entries, each an Integer from 1 to 604800000 inclusive; a single
                // Long, Double or out-of-range value rejects the whole list.
                boolean valid = values != null &&
                    values.size() <= 50000;
                if (valid) {
                    for (Object v : values) {
                        if (!(v instanceof Integer) ||
                                ((Integer) v) < 1 || ((Integer) v) >= 604_800_001) {
                            valid = false;
                            break;
                        }
                    }
                }
                if (!valid) { reply.sendResult("INPUT", "Invalid subtitle boundaries", null); return; }
                // JSONArray renders the checked integers as an array literal for the page
                // function.
                webView.evaluateJavascript("window.previewBoundaries && window.previewBoundaries(" +
                    new JSONArray(values) + ")", null);
                reply.sendReply(null);
                return;
            case "external":
                String page = (String) call.argument("html");
                // The same 32768-byte limit applies, but there is no marker check and no init
                // script, and the history URL is null.
                if (page == null || page.getBytes(Utf8Codec.UTF8_CHARSET).length > 32768) {
                    reply.sendResult("INPUT", "Invalid media page", null); return; }
                // Loading a foreign page starts a new generation and drops the pending load data,
                // just as reset and release do.
                session.navigationCount++;
                session.pendingLoad = null;
                session.pendingUrl = null;
                webView.loadDataWithBaseURL(origin + "/", page, "text/html", "UTF-8", null);
                reply.sendReply(null);
                return;
            case "openSource":
                String id = (String) call.argument("id");
                // The id is checked against the same VIDEO_ID pattern that load uses.
                if (id == null || !VIDEO_ID.matcher(id).matches()) {
                    reply.sendResult("INPUT", "Invalid video identifier", null); return;
                }
                Integer sourcePosition = (Integer) call.argument("position");
                int sourcePositionMillis = Helpers.clamp(
                    sourcePosition != null ? sourcePosition.intValue() : 0,
                    604800000
                );
                Uri.Builder uriBuilder = Uri.parse(
                    "https://www.youtube.com/watch?v=".concat(id)).buildUpon();
                // A t parameter in whole seconds is added only from 1000 upward; for example,
                // 61500 gives t=61s, while 999 adds nothing.
                if (sourcePositionMillis >= 1000) uriBuilder.appendQueryParameter("t", (sourcePositionMillis / 1000) + "s");
                // A failed launch is reported as false.
                boolean started;
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the launch work even when session.context is not
                    // an Activity.
                    session.context.startActivity(
                        new Intent(Intent.ACTION_VIEW, uriBuilder.build())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    started = true;
                } catch (Throwable e) {
                    started = false;
                }
                reply.sendReply(started);
                return;
            case "discardDocument":
                // release(false) runs before listener.onDocumentReleased(), and the reply goes out
                // only after both return.
                session.release(false);
                session.listener.onDocumentReleased();
                reply.sendReply(null);
                return;
            default: reply.sendNullReply();
        }
    }
}
