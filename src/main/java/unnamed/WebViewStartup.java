/*
 * Whether the WebView APK's support-library glue came up: state is 1 when WebViewGlue found it, 0
 * when there is none to ask for features.
 */
package unnamed;

public final class WebViewStartup {
    public static final int state = WebViewGlue.factory.delegate != null ? 1 : 0;
}
