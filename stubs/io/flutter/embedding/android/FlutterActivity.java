/*
 * Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android): an Activity that makes
 * its engine when created and hands it to configureFlutterEngine. No Dart code runs here.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** Where the app registers its channels and platform views. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
