/*
 * Loads the Flutter engine's native library once per process: startInitialization runs
 * MultiTaskCallable type 0 on the loader's executor and keeps its future LoaderPaths.
 */
package unnamed;

import android.content.Context;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class EngineLoader {
    /**
     * Where the engine's files sit: assetsDir inside the APK's assets, nativeLibraryDir (set at
     * start) on the device.
     */
    public static final class AppInfo {
        public final String assetsDir = "flutter_assets";
        public String nativeLibraryDir;
    }

    public final AppInfo appInfo = new AppInfo();
    public final FlutterJNI flutterJni = new FlutterJNI();
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The start task's LoaderPaths; null until startInitialization is first called.
     */
    public Future initialization;

    public synchronized Future startInitialization(Context context) {
        if (initialization == null) {
            appInfo.nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
            initialization = executor.submit(new MultiTaskCallable(this, context.getApplicationContext()));
        }
        return initialization;
    }
}
