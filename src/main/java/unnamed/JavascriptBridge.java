/*
 * The page's "WatchSayBridge" object where the WebView has no web message listener. postMessage
 * runs on the WebView's JavaScript thread, so each message is handed to the controller on the main
 * thread.
 */
package unnamed;

import android.webkit.JavascriptInterface;

public final class JavascriptBridge {
    public final WebViewPlayerController controller;

    public JavascriptBridge(WebViewPlayerController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        this.controller.mainHandler.post(() -> this.controller.onPageMessage(message));
    }
}
