/*
 * Stand-in for the WebView APK's per-WebView support-library interface
 * (org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface); only the called methods.
 */
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderBoundaryInterface {
    /** Runs script at document start in frames whose origin matches allowedOriginRules; the result is a ScriptHandlerBoundaryInterface. */
    InvocationHandler addDocumentStartJavaScript(String script, String[] allowedOriginRules);

    /** Injects jsObjectName into matching frames; their postMessage calls reach listener's onPostMessage. */
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);

    void removeWebMessageListener(String jsObjectName);
}
