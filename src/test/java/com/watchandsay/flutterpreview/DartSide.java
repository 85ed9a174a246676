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
import unnamed.InAppPurchaseCallbackApi;

import static org.robolectric.Shadows.shadowOf;

/** Plays the Dart side: sends a method call or a message over MainActivity's engine and waits for its reply. */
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
        ByteBuffer[] reply = send(activity, channel, EnvelopeCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)), pickerDir, waitMs);
        if (reply == null) {
            return NO_REPLY;
        }
        if (reply[0] == null) {
            return NOT_IMPLEMENTED;
        }
        try {
            return EnvelopeCodec.INSTANCE.decodeEnvelope(reply[0]);
        } catch (PlatformException e) {
            return e;
        }
    }

    /** The decoded reply to value sent on a message channel of the billing API (codec InAppPurchaseCallbackApi.CODEC), or NO_REPLY. */
    public static Object message(MainActivity activity, String channel, Object value, long waitMs) throws Exception {
        ByteBuffer[] reply = send(activity, channel, InAppPurchaseCallbackApi.CODEC.encode(value), null, waitMs);
        return reply == null ? NO_REPLY : InAppPurchaseCallbackApi.CODEC.decode(reply[0]);
    }

    /** The reply, in a one-element array, or null when none came within waitMs. */
    static ByteBuffer[] send(MainActivity activity, String channel, ByteBuffer message, File pickerDir, long waitMs) throws Exception {
        AtomicReference<ByteBuffer[]> reply = new AtomicReference<>();
        activity.getFlutterEngine().getDartExecutor().send(channel, message, bytes -> reply.set(new ByteBuffer[]{bytes}));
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
        return reply.get();
    }

    public static Object call(MainActivity activity, String channel, String method, Object arguments) throws Exception {
        return call(activity, channel, method, arguments, null, 5000);
    }
}
