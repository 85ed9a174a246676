/*
 * Stand-in for the WebView APK's static support-library calls
 * (org.chromium.support_lib_boundary.StaticsBoundaryInterface); none of them is called here.
 */
package org.chromium.support_lib_boundary;

public interface StaticsBoundaryInterface {
}
