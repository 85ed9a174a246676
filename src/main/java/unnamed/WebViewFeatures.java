/*
 * Support-library features of the WebView. None of them is in the framework itself: a feature is
 * supported only where the installed WebView APK lists it under its APK name, so without the APK's
 * glue every feature reads unsupported.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class WebViewFeatures {
    public static final WebViewFeatures messageListener = new WebViewFeatures("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_LISTENER");
    public static final WebViewFeatures documentStartScript = new WebViewFeatures("DOCUMENT_START_SCRIPT", "DOCUMENT_START_SCRIPT:1");
    /**
     * The APK's feature list, read on first use.
     */
    private static Set<String> apkFeatures;
    public final String name;
    public final String apkName;

    private WebViewFeatures(String name, String apkName) {
        this.name = name;
        this.apkName = apkName;
    }

    public static boolean isSupported(String name) {
        for (WebViewFeatures feature : new WebViewFeatures[]{messageListener, documentStartScript}) {
            if (feature.name.equals(name)) {
                return feature.isSupportedByWebView();
            }
        }
        throw new RuntimeException("Unknown feature " + name);
    }

    public boolean isSupportedByWebView() {
        if (apkFeatures == null) {
            apkFeatures = WebViewStartup.state == 0
                ? Collections.<String>emptySet()
                : new HashSet<>(Arrays.asList(WebViewGlue.factory.getSupportedFeatures()));
        }
        return apkFeatures.contains(this.apkName);
    }
}
