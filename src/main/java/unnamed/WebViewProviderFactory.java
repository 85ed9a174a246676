/*
 * Hands out the WebView APK's support-library object for one WebView.
 */
package unnamed;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public interface WebViewProviderFactory {
    WebViewProviderBoundaryInterface createWebView(WebView webView);
}
