/*
 * The WebView APK's support-library glue, reached once through the WebView's class loader. Where
 * the APK has none (an old WebView, or no APK at all as under Robolectric), factory is the adapter
 * without a delegate and WebViewStartup.state is 0.
 */
package unnamed;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public final class WebViewGlue {
    public static final WebViewFactoryAdapter factory;

    static {
        WebViewFactoryAdapter glue;
        try {
            Object handler = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, WebView.getWebViewClassLoader())
                .getDeclaredMethod("createWebViewProviderFactory").invoke(null);
            glue = new WebViewFactoryAdapter(Helpers.asBoundary(WebViewProviderFactoryBoundaryInterface.class, handler));
        } catch (Throwable e) {
            glue = GlobalDefaults.DEFAULT;
        }
        factory = glue;
    }
}
