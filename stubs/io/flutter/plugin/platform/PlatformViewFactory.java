/*
 * Stand-in for Flutter's PlatformViewFactory: makes the native view for one platform-view id.
 */
package io.flutter.plugin.platform;

import android.content.Context;

public interface PlatformViewFactory {
    Object create(Context context, int viewId);
}
