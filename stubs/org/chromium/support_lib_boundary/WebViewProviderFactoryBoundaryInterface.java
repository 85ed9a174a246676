/*
 * Stand-in for the WebView APK's support-library factory interface
 * (org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface); only the called
 * methods. The APK that implements it is absent here.
 */
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface {
    /** The support-library features this WebView APK implements. */
    String[] getSupportedFeatures();

    /** The APK's per-WebView object (a WebViewProviderBoundaryInterface) for webView. */
    InvocationHandler createWebView(WebView webView);

    /** The APK's static calls (a StaticsBoundaryInterface). */
    InvocationHandler getStatics();
}
