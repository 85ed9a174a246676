/*
 * Lists the support-library features that the installed WebView APK implements.
 */
package unnamed;

public interface FeatureListSource {
    String[] getSupportedFeatures();
}
