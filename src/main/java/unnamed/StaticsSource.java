/*
 * Hands out the WebView APK's static support-library calls.
 */
package unnamed;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;

public interface StaticsSource {
    StaticsBoundaryInterface getStatics();
}
