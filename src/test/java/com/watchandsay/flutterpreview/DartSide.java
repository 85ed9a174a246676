package com.watchandsay.flutterpreview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import unnamed.EnvelopeCodec;
import unnamed.MethodCall;
import unnamed.PlatformException;

import static org.robolectric.Shadows.shadowOf;

/** Plays the Dart side: sends a method call over MainActivity's engine and waits for its reply. */
public final class DartSide {
    public static final Object NOT_IMPLEMENTED = "notImplemented";
    public static final Object NO_REPLY = "no reply";

    private DartSide() {
    }

    /**
     * The decoded reply, the PlatformException of an error reply, NOT_IMPLEMENTED or NO_REPLY.
     * A document picker started meanwhile is answered with a new file in pickerDir.
     */
    public static Object call(MainActivity activity, String channel, String method, Object arguments, File pickerDir, long waitMs) throws Exception {
        AtomicReference<ByteBuffer[]> reply = new AtomicReference<>();
        activity.getFlutterEngine().getDartExecutor().send(channel,
                EnvelopeCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                bytes -> reply.set(new ByteBuffer[]{bytes}));
        ShadowActivity shadow = shadowOf(activity);
        long deadline = System.currentTimeMillis() + waitMs;
        while (reply.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
            if (picker != null && pickerDir != null) {
                File picked = File.createTempFile("export", ".json", pickerDir);
                shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            }
            Thread.sleep(5);
        }
        if (reply.get() == null) {
            return NO_REPLY;
        }
        if (reply.get()[0] == null) {
            return NOT_IMPLEMENTED;
        }
        try {
            return EnvelopeCodec.INSTANCE.decodeEnvelope(reply.get()[0]);
        } catch (PlatformException e) {
            return e;
        }
    }

    public static Object call(MainActivity activity, String channel, String method, Object arguments) throws Exception {
        return call(activity, channel, method, arguments, null, 5000);
    }
}
