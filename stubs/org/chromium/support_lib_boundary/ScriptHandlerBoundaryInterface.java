/*
 * Stand-in for the WebView APK's handle of a document-start script
 * (org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface).
 */
package org.chromium.support_lib_boundary;

public interface ScriptHandlerBoundaryInterface {
    /** Stops injecting the script into documents started later. */
    void remove();
}
