/*
 * Builds a WebView inside a FrameLayout, sets it up for script-driven media playback, and connects
 * a "WatchSayBridge" receiver so page messages reach a WatchSayPreviewHandler. It uses a web
 * message listener when the WebView supports one and a JavaScript interface otherwise. A
 * PlayerChannel named from the view id delivers its messages to another handler of the same kind.
 * callJsFunction runs page functions and tags each call with the current navigationCount. release
 * tears everything down once and bumps that count.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * A {@link PreviewPlayer} that hosts the player page in an Android {@link WebView}
 * and exchanges messages with it through the "WatchSayBridge" object.
 */
public final class WebViewPlayerController implements PreviewPlayer {
    public final PlayerListener listener;
    public final String packageName;
    public final String origin;
    public final WebView webView;
    public final FrameLayout container;
    public final PlayerChannel bridge;
    public final Handler mainHandler;
    /**
     * Set by the first release, after which later release calls return at once.
     */
    public boolean released;
    /**
     * Only release increments it, so a value captured by callJsFunction no longer matches once the
     * player has been released.
     */
    public int navigationCount;
    public boolean ready;
    public CompletableFuture pendingLoad;
    public String pendingUrl;
    /**
     * release removes the script held here, unless it is called from page start, and always clears
     * the field.
     */
    public JsonWrapper scriptHandler;
    /**
     * Fixed at construction so that release removes the receiver through the same mechanism that
     * added it.
     */
    public final boolean webMessageListenerSupported;
    public final Context context;

    /**
     * @param viewId appended to the player channel name.
     */
    public WebViewPlayerController(Context context, int viewId, JsonSource readJson, PlayerListener listener) {
        context.getClass();
        readJson.getClass();
        this.context = context;
        this.listener = listener;
        this.packageName = context.getPackageName();
        this.origin = "https://" + this.packageName;
        this.mainHandler = new Handler(Looper.getMainLooper());
        WebView webView = new WebView(context);
        this.webView = webView;
        FrameLayout container = new FrameLayout(context);
        container.addView(webView);
        this.container = container;
        // The view id is combined with the fixed prefix, so each player id gets its own channel.
        this.bridge = new PlayerChannel(readJson, StringFormatter.withNumber(viewId, "watchsay.preview/player/"));
        this.ready = true;
        boolean webMessageListenerSupported = WebViewFeatures.isSupported("WEB_MESSAGE_LISTENER");
        this.webMessageListenerSupported = webMessageListenerSupported;
        // JavaScript and DOM storage are enabled for the player page and media may start without a
        // user gesture, while file access, content access and multiple windows are disabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.setWebChromeClient(new PlayerChromeClient(this));
        webView.setWebViewClient(new PageClient(0, this));
        if (webMessageListenerSupported) {
            Set rules = Collections.singleton(this.origin);
            rules.getClass();
            WatchSayPreviewHandler channelHandler = new WatchSayPreviewHandler(this);
            int startupState = WebViewStartup.state;
            // If the feature check passed but the WebView itself reports no support, construction
            // ends with UnsupportedOperationException.
            if (WebViewFeatures.messageListener.isSupportedByWebView()) {
                WebViewProviderBoundaryInterface apiImpl = WebViewGlue.factory.createWebView(this.webView);
                String[] allowedOrigins = (String[]) rules.toArray(new String[0]);
                JsonWrapper adaptor = new JsonWrapper(0);
                adaptor.value = channelHandler;
                // The listener accepts messages only from origins in rules and passes them to
                // channelHandler through the adapter.
                apiImpl.addWebMessageListener("WatchSayBridge", allowedOrigins, new MessageListenerAdapter(adaptor));
            } else {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
        } else {
            webView.addJavascriptInterface(new JavascriptBridge(this), "WatchSayBridge");
        }
        // The channel handler is installed last, after the WebView and its receiver are fully set
        // up.
        this.bridge.setHandler(new WatchSayPreviewHandler(this));
    }

    /**
     * Detaches and destroys the WebView, only once. Unless fromPageStart is set,
     * the script handler and the bridge are removed and loading is stopped first.
     */
    public final void release(boolean fromPageStart) {
        if (this.released) {
            return;
        }
        this.released = true;
        // Bumping the count here makes it differ from any value captured by an earlier
        // callJsFunction.
        this.navigationCount++;
        this.pendingLoad = null;
        this.pendingUrl = null;
        // The WebView is detached from its container in both modes, before any teardown.
        this.container.removeView(this.webView);
        if (!fromPageStart) {
            JsonWrapper script = this.scriptHandler;
            if (script != null) {
                ((ScriptHandlerBoundaryInterface) script.value).remove();
            }
            if (this.webMessageListenerSupported) {
                int startupState = WebViewStartup.state;
                if (WebViewFeatures.messageListener.isSupportedByWebView()) {
                    WebViewProviderBoundaryInterface apiImpl = WebViewGlue.factory.createWebView(this.webView);
                    apiImpl.removeWebMessageListener("WatchSayBridge");
                } else {
                    throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                }
            } else {
                this.webView.removeJavascriptInterface("WatchSayBridge");
            }
            this.webView.stopLoading();
        }
        // The field is cleared in both modes, and destroy runs last, after every other use of the
        // WebView above.
        this.scriptHandler = null;
        this.webView.destroy();
    }

    @Override
    public View getView() {
        return this.container;
    }

    /**
     * The platform view is gone: the player is released and the factory forgets it.
     */
    @Override
    public void dispose() {
        release(false);
        this.listener.onDocumentReleased();
    }

    /**
     * Hands a WatchSayBridge message of the page to the Dart side as a "message" call on the
     * player channel; once released, the player drops them.
     */
    public final void onPageMessage(String message) {
        if (this.released) {
            return;
        }
        this.bridge.messenger.send(this.bridge.name, this.bridge.codec.encodeMethodCall(new MethodCall("message", message)), null);
    }

    public final void callJsFunction(String name, String jsonArg, RestorationReplier callback) {
        // The count is captured before evaluation and handed to JsResultCallback, which gets the
        // value as it stood when the call was made.
        int capturedNavCount = this.navigationCount;
        // Example: name play and jsonArg {} give typeof window.play === 'function' &&
        // window.play({}) !== false. That is false when the function is missing, and otherwise
        // false only if the function returns false.
        String js = StringFormatter.finish(new StringBuilder("typeof window.").append(name).append(" === 'function' && window.").append(name).append("("), jsonArg, ") !== false");
        JsResultCallback resultCallback = new JsResultCallback(this, capturedNavCount, callback);
        this.webView.evaluateJavascript(js, resultCallback);
    }
}
