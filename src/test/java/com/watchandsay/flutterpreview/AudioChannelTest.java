/*
 * Drives MainActivity's "watchsay.app/audio" channel under Robolectric: each call goes through
 * DartSide as if from Dart, and the test then checks the reply and the recorder, media player and
 * TextToSpeech objects held in activity.recorder through their shadows. Each test gets a fresh
 * activity from up(). Timers run only when the test advances the main looper clock with
 * ShadowLooper.idleMainLooper. A refused call comes back as a PlatformException with code "AUDIO".
 */
package com.watchandsay.flutterpreview;

import android.Manifest;
import android.media.AudioManager;
import android.media.MediaRecorder;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTextToSpeech;

import unnamed.PlatformException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioChannelTest {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    MainActivity activity;

    @Before
    public void up() {
        // Every file the shadow MediaPlayer opens reports a length of 1000 ms, so playing one ends
        // once the looper is idled past that (1100 ms in playsFilesOfTheAppOnly).
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = controller.setup().get();
    }

    /**
     * Returns the decoded reply, or the PlatformException of an error reply, waiting up to
     * DartSide's default 5000 ms.
     */
    Object call(String method, Object arguments) throws Exception {
        return DartSide.call(activity, "watchsay.app/audio", method, arguments);
    }

    static void assertAudioError(Object reply) {
        assertEquals("AUDIO", ((PlatformException) reply).code);
    }

    @Test
    public void startWithoutPermissionAsksForIt() throws Exception {
        // Without RECORD_AUDIO granted, start replies false, asks for the permission with request
        // code 539 and creates no MediaRecorder.
        assertEquals(Boolean.FALSE, call("start", 20));
        assertEquals(539, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.recorder.recorder);
    }

    @Test
    public void recordsKeepsAndDiscards() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(Boolean.TRUE, call("start", 20));
        MediaRecorder recorder = activity.recorder.recorder;
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(2, shadow.getOutputFormat());
        assertEquals(3, shadow.getAudioEncoder());
        // The argument of start is in seconds: 20 becomes a recorder limit of 20000 ms.
        assertEquals(20000, shadow.getMaxDuration());
        File draft = new File(shadow.getOutputPath());
        assertEquals(new File(activity.getCacheDir(), "study-audio"), draft.getParentFile());
        assertTrue(draft.getName().matches("draft-.*\\.m4a"));
        assertEquals(0.0, call("level", null));
        // The duration in the finish reply is measured on the main looper clock: idling 1500 ms
        // gives durationMs 1500.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(Map.of("path", draft.getPath(), "durationMs", 1500L), call("finish", true));
        assertTrue(draft.isFile());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        // The first finish released the recorder, so a second one has nothing to finish and
        // replies null.
        assertNull(call("finish", true));
        assertEquals(0.0, call("level", null));

        assertEquals(Boolean.TRUE, call("start", 0));
        draft = new File(shadowOf(activity.recorder.recorder).getOutputPath());
        // finish(false) discards the take: the reply is null and the draft file is deleted.
        assertNull(call("finish", false));
        assertFalse(draft.exists());
        call("start", 20);
        // The looper runs 25 s past the 20 s limit, but the reported duration stays capped at
        // 20000 ms.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertEquals(20000L, ((Map<?, ?>) call("finish", true)).get("durationMs"));

        for (Object bad : new Object[]{30, null, "20"}) {
            // Each of these arguments is refused with AUDIO and leaves no recorder behind.
            assertAudioError(call("start", bad));
        }
        assertNull(activity.recorder.recorder);
    }

    @Test
    public void cacheDirectoryIsMade() throws Exception {
        File dir = new File(activity.getCacheDir(), "study-audio");
        assertEquals(dir.getAbsolutePath(), call("cacheDirectory", null));
        assertTrue(dir.isDirectory());
    }

    @Test
    public void playsFilesOfTheAppOnly() throws Exception {
        File inside = new File(activity.getFilesDir(), "take.m4a");
        assertTrue(inside.createNewFile());
        assertEquals(Boolean.TRUE, call("play", inside.getPath()));
        ShadowMediaPlayer playing = shadowOf(activity.recorder.mediaPlayer);
        assertTrue(playing.isReallyPlaying());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertNull(activity.recorder.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, playing.getState());

        File outside = File.createTempFile("take", ".m4a");
        // This directory's path only starts with the cache path as a string, so playing from it
        // must still be refused.
        File sibling = new File(activity.getCacheDir().getPath() + "-other", "take.m4a");
        sibling.getParentFile().mkdirs();
        assertTrue(sibling.createNewFile());
        // The file outside the app, the sibling directory, a "../" path out of the cache, a
        // missing file and the cache directory itself are all refused.
        for (String path : new String[]{outside.getPath(), sibling.getPath(), activity.getCacheDir() + "/../cache-other/take.m4a",
                activity.getCacheDir() + "/none.m4a", activity.getCacheDir().getPath()}) {
            assertAudioError(call("play", path));
        }
        assertAudioError(call("play", null));
        outside.delete();
    }

    @Test
    public void stopEndsPlaybackAndSpeech() throws Exception {
        File inside = new File(activity.getCacheDir(), "take.m4a");
        assertTrue(inside.createNewFile());
        assertEquals(Boolean.TRUE, call("play", inside.getPath()));
        ShadowMediaPlayer playing = shadowOf(activity.recorder.mediaPlayer);
        assertNull(call("stop", null));
        assertEquals(ShadowMediaPlayer.State.END, playing.getState());
        assertNull(activity.recorder.mediaPlayer);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // Marks US English as available and fires the engine's init callback with status 0, so the
        // player will accept a speak call.
        shadowOf(activity.recorder.player.tts).getOnInitListener().onInit(0);
        activity.getSystemService(AudioManager.class).setStreamVolume(3, 15, 0);
        assertNull(call("speak", Map.of("text", "Good morning", "variant", "en-US")));
        assertFalse(shadowOf(activity.recorder.player.tts).isStopped());
        assertNull(call("stop", null));
        // stop ends speech as well as playback: the current request is cleared and the engine is
        // stopped.
        assertNull(activity.recorder.player.currentRequest);
        assertTrue(shadowOf(activity.recorder.player.tts).isStopped());
    }

    @Test
    public void destroyReleasesRecorderAndPlayer() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(Boolean.TRUE, call("start", 60));
        ShadowMediaRecorder recorder = shadowOf(activity.recorder.recorder);
        File draft = new File(recorder.getOutputPath());
        // Destroying the activity mid-recording releases the recorder and deletes its draft, and
        // shuts down the player, its TextToSpeech and its executor.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(draft.exists());
        assertTrue(activity.recorder.player.released);
        assertTrue(shadowOf(activity.recorder.player.tts).isShutdown());
        assertTrue(activity.recorder.player.executor.isShutdown());
    }
}
