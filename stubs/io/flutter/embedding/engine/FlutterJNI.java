/*
 * Stand-in for the Flutter engine's JNI bridge (io.flutter.embedding.engine.FlutterJNI): there is
 * no native engine here. loadLibrary succeeds unless loadError is set (e.g. by
 * failAsWithoutLibrary, as on a device whose APK has no libflutter.so for its ABI).
 */
package io.flutter.embedding.engine;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class FlutterJNI {
    /** When set, every loadLibrary throws it. */
    public static UnsatisfiedLinkError loadError;
    /** The default display's refresh rate, set by updateRefreshRate. */
    public static float refreshRateFPS;

    public Context context;
    public boolean fontManagerPrefetched;

    public static void failAsWithoutLibrary() {
        loadError = new UnsatisfiedLinkError("dlopen failed: library \"libflutter.so\" not found");
    }

    public void loadLibrary(Context context) {
        if (loadError != null) {
            throw loadError;
        }
        this.context = context;
    }

    public void updateRefreshRate() {
        if (context == null) {
            throw new IllegalStateException("libflutter.so is not loaded");
        }
        Display display = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        refreshRateFPS = display.getRefreshRate();
    }

    public void prefetchDefaultFontManager() {
        fontManagerPrefetched = true;
    }
}
