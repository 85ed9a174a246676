/*
 * Stand-in for Flutter's FlutterEngine: holds the messenger of the Dart side (DartExecutor) and
 * the registry of platform-view factories.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry;

    public FlutterEngine(Context context) {
        platformViewRegistry = new PlatformViewRegistry(context);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }
}
