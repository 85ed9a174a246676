/*
 * Shared defaults of the WebView glue: DEFAULT is the factory adapter without a delegate, which
 * stands in where the WebView APK has no support-library glue.
 */
package unnamed;

public final class GlobalDefaults {
    public static final WebViewFactoryAdapter DEFAULT = new WebViewFactoryAdapter();
}
