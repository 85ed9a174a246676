/*
 * Stand-in for a message that the WebView APK hands to a web message listener
 * (org.chromium.support_lib_boundary.WebMessageBoundaryInterface); only the called method.
 */
package org.chromium.support_lib_boundary;

public interface WebMessageBoundaryInterface {
    String getData();
}
