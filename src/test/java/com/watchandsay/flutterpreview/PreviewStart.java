/*
 * The start command (not a test: surefire's default run leaves it out, see README). Launches
 * MainActivity under Robolectric and, as the Dart side would, sends each call of a JSON-lines file
 * (-Dcalls=FILE, default start/sample-calls.jsonl) over the engine's messenger, printing one line a
 * reply. A line is {"channel": C, "method": M, "arguments": A}, {"message": C, "value": V} (V sent on
 * a message channel of the billing API), {"view": TYPE, "id": N} or {"wait": MS} (lets MS of device
 * time pass); $CACHE in a line stands for the app's cache folder. As a device's Play Store would,
 * the billing stand-in answers the billing service's bind. Last, it prints what the speech engine
 * spoke.
 */
package com.watchandsay.flutterpreview;

import android.Manifest;
import android.content.ComponentName;
import android.media.AudioManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import unnamed.CommonUtils;
import unnamed.PlatformException;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewStart {
    private static final long REPLY_WAIT_MS = 15000;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "start/sample-calls.jsonl");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), new InAppBillingService());
        // As a device would: any file plays for a second, the speech engine (en-US, en-GB) is ready
        // and the media volume is up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        controller.setup();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(0);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        File pickerDir = Files.createTempDirectory("picked").toFile();
        try (BufferedReader reader = new BufferedReader(new FileReader(calls))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JSONObject json = new JSONObject(line.replace("$CACHE", activity.getCacheDir().getPath()));
                if (json.has("wait")) {
                    for (long ms = 0; ms < json.getLong("wait"); ms += 10) {
                        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                        Thread.sleep(10);
                    }
                    System.out.println("wait " + json.getLong("wait"));
                    continue;
                }
                if (json.has("message")) {
                    Object reply = DartSide.message(activity, json.getString("message"), CommonUtils.jsonToJava(json.opt("value")), REPLY_WAIT_MS);
                    System.out.println(json.getString("message") + " -> " + (reply == DartSide.NO_REPLY ? reply : json(reply)));
                    continue;
                }
                if (json.has("view")) {
                    Object view = activity.getFlutterEngine().getPlatformViewRegistry()
                            .createView(json.getString("view"), json.getInt("id"));
                    System.out.println(json.getString("view") + " " + json.getInt("id") + " -> view "
                            + (view == null ? "null" : view.getClass().getSimpleName()));
                    continue;
                }
                String channel = json.getString("channel");
                String method = json.getString("method");
                Object reply = DartSide.call(activity, channel, method,
                        CommonUtils.jsonToJava(json.opt("arguments")), pickerDir, REPLY_WAIT_MS);
                System.out.println(channel + " " + method + " -> " + describe(reply));
            }
        }
        System.out.println("speech -> " + shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
        controller.pause().stop().destroy();
    }

    private static String describe(Object reply) {
        if (reply == DartSide.NO_REPLY || reply == DartSide.NOT_IMPLEMENTED) {
            return (String) reply;
        }
        if (reply instanceof PlatformException) {
            PlatformException e = (PlatformException) reply;
            return "error " + e.code + " " + e.getMessage() + " " + json(e.details);
        }
        return "ok " + json(reply);
    }

    private static String json(Object value) {
        String array = new JSONArray().put(JSONObject.wrap(value)).toString();
        return array.substring(1, array.length() - 1);
    }
}
