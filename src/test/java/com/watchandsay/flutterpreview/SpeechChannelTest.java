/*
 * Drives the watchsay.app/speech channel. prepareAudio converts a recording in the app's files or
 * cache folder into a 16 kHz mono 16-bit WAV, and evaluate scores a WAV against a reference text.
 * Robolectric's media extractor and a pass-through codec supply PCM, so the conversion can be
 * checked sample by sample. Evaluation runs on the evaluator's executor. Tests block it with a
 * latch or drain it with an empty task to reach the busy, timeout and expiry paths.
 */
package com.watchandsay.flutterpreview;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import unnamed.EnvelopeCodec;
import unnamed.MethodCall;
import unnamed.PlatformException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechChannelTest {
    private static final String CH = "watchsay.app/speech";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File files;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        files = activity.getFilesDir();
    }

    private Object call(String method, Object args) throws Exception {
        return DartSide.call(activity, CH, method, args);
    }

    private static String code(Object reply) {
        return ((PlatformException) reply).code;
    }

    /**
     * Creates a zero-filled file of exactly size bytes and returns its canonical path, so the path
     * matches one that is resolved elsewhere.
     */
    private static String file(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f.getCanonicalPath();
    }

    private static long now() {
        // expiresAt is in whole seconds, hence the division.
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> args(String path, String reference, long expiresAt) {
        // Map.of is immutable and takes no nulls, so it is copied; this lets tests put a null path
        // or remove keys.
        Map<String, Object> m = new HashMap<>(Map.of("appId", "app", "userId", "u1", "warrantId", "w1", "reference", reference, "expiresAt", expiresAt));
        m.put("path", path);
        return m;
    }

    /**
     * Sends without waiting and collects raw replies as they arrive, so a test can check that no
     * reply has come yet.
     */
    private List<ByteBuffer> send(String method, Object args) {
        List<ByteBuffer> replies = Collections.synchronizedList(new ArrayList<>());
        activity.getFlutterEngine().getDartExecutor().send(CH, EnvelopeCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)), replies::add);
        return replies;
    }

    /**
     * Returns either the decoded value or the PlatformException itself, so error replies can be
     * inspected like values.
     */
    private static Object decode(ByteBuffer reply) {
        try {
            return EnvelopeCodec.INSTANCE.decodeEnvelope(reply);
        } catch (PlatformException e) {
            return e;
        }
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Decodes the recording's track (ShadowMediaCodec passes PCM through) into a WAV, 16 kHz mono 16-bit. */
    private ByteBuffer prepare(String name, MediaFormat format, byte[] pcm, int samples) throws Exception {
        // A 100-byte placeholder whose data source is given one track with the supplied format and
        // PCM.
        String rec = file(files, name + ".m4a", 100);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(rec), format, pcm);
        Object wav = call("prepareAudio", Map.of("path", rec));
        assertEquals(new File(files.getCanonicalFile(), name + "-16k.wav").getPath(), wav);
        byte[] bytes = Files.readAllBytes(new File((String) wav).toPath());
        // Expected header: RIFF size 36 plus the data size, a 16-byte fmt chunk, format 1 (PCM),
        // one channel, 16000 Hz, byte rate 16000 × 2 = 32000, block align 2, 16 bits, and a data
        // size of 2 × samples. For 1600 samples that is 3200 data bytes and a RIFF size of 3236.
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
        assertArrayEquals(h.array(), Arrays.copyOf(bytes, 44));
        assertEquals(44 + 2 * samples, bytes.length);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void prepareAudioWritesWavThatEvaluateScores() throws Exception {
        ShadowMediaCodec.addDecoder("audio/x-test", new ShadowMediaCodec.CodecConfig(1000, 1000, (in, out) -> out.put(in)));
        // 48 kHz stereo, left 4i and right -2i: downmixed to i, every third frame kept
        ByteBuffer stereo = ByteBuffer.allocate(4800 * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 4800; i++) {
            stereo.putShort((short) (4 * i)).putShort((short) (-2 * i));
        }
        ByteBuffer wav = prepare("take", MediaFormat.createAudioFormat("audio/x-test", 48000, 2), stereo.array(), 1600);
        for (int k = 0; k < 1600; k++) {
            assertEquals(3 * k, wav.getShort(44 + 2 * k));
        }
        // 8 kHz mono 8-bit ramp 512i: upsampled with midpoints, 256k
        MediaFormat format = MediaFormat.createAudioFormat("audio/x-test", 8000, 1);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_8BIT);
        byte[] bytes = new byte[50];
        for (int i = 0; i < 50; i++) {
            bytes[i] = (byte) (128 + 2 * i);
        }
        ByteBuffer up = prepare("low", format, bytes, 99);
        for (int k = 0; k < 99; k++) {
            assertEquals(256 * k, up.getShort(44 + 2 * k));
        }

        // Polls up to 500 times, letting the main looper run and sleeping 10 ms between checks,
        // until the background evaluation replies.
        List<ByteBuffer> replies = send("evaluate", args(new File(files, "take-16k.wav").getPath(), "one two three", now() + 3600));
        for (int i = 0; i < 500 && replies.isEmpty(); i++) {
            idle(0);
            Thread.sleep(10);
        }
        JSONObject result = new JSONObject((String) decode(replies.get(0)));
        assertEquals("one two three", result.getString("refText"));
        assertEquals(3, result.getJSONObject("result").getInt("wordCount"));
        // 1600 samples at 16000 Hz give the 0.1 s duration.
        assertEquals(0.1, result.getJSONObject("result").getDouble("duration"), 1e-9);
        // After 65 s idle the engine is released, and draining the executor brings no second
        // reply.
        idle(65);
        activity.evaluator.executor.submit(() -> { }).get();
        assertEquals(1, replies.size());
        assertTrue(ShadowLog.getLogsForTag("WatchSaySpeech").stream().anyMatch(l -> l.msg.equals("Engine released")));

        // the SDK's error: a WAV with no 20 ms frame
        PlatformException e = (PlatformException) call("evaluate", args(file(files, "short.wav", 144), "one", now() + 3600));
        // 144 bytes hold 44 header bytes and 50 samples, about 3 ms, short of one 20 ms frame of
        // 320 samples, so the SDK's own error code reaches details.
        assertEquals("assessment_failed", e.code);
        assertEquals(40002, e.details);
    }

    @Test
    public void prepareAudioRefusesPathsAndReportsDecodeFailure() throws Exception {
        File cache = activity.getCacheDir();
        file(files.getParentFile(), "x.wav", 100);
        // Refused: a 43-byte file, shorter than a WAV header; a cache file one byte over 4 MiB
        // (4194305 bytes); a file in files2, whose name only shares a prefix with files; a ../
        // path leading out of the folder; and null.
        for (String path : new String[]{file(files, "a.wav", 43), file(cache, "b.wav", 4194305), file(new File(files.getPath() + "2"), "c.wav", 100), files + "/../x.wav", null}) {
            assertEquals(path, "invalid_recording", code(call("prepareAudio", Collections.singletonMap("path", path))));
        }
        // accepted (44 B, cache dir) but no audio track to decode
        assertEquals("audio_conversion_failed", code(call("prepareAudio", Map.of("path", file(cache, "d.m4a", 44)))));
        // The failed conversion leaves no output file behind.
        assertFalse(new File(cache, "d-16k.wav").exists());
    }

    @Test
    public void evaluateRefusesInvalidInput() throws Exception {
        String ok = file(files, "r.wav", 2000);
        long later = now() + 3600;
        Map<String, Object> noUser = args(ok, "hi", later);
        noUser.remove("userId");
        // Refused: no userId, a blank reference, a 1501-character reference, an expiresAt equal to
        // now, and a 43-byte WAV.
        for (Map<String, Object> a : List.of(noUser, args(ok, " ", later), args(ok, "x".repeat(1501), later), args(ok, "hi", now()), args(file(files, "s.wav", 43), "hi", later))) {
            assertEquals(a.toString(), "invalid_assessment", code(call("evaluate", a)));
        }
    }

    @Test
    public void evaluateBusyTimeoutAndExpiryWhileQueued() throws Exception {
        // The latch holds the executor's only visible task, so the first evaluate queues behind it
        // and the second is refused as busy.
        CountDownLatch gate = new CountDownLatch(1);
        activity.evaluator.executor.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        // 6400 data bytes are 3200 samples, 0.2 s at 16 kHz.
        String wav = file(files, "r.wav", 44 + 6400);
        List<ByteBuffer> first = send("evaluate", args(wav, "hi", now() + 3600));
        assertEquals("assessment_busy", code(call("evaluate", args(wav, "hi", now() + 3600))));
        idle(64);
        assertTrue(first.isEmpty());
        idle(1);
        // The queued call times out between 64 and 65 s.
        assertEquals("assessment_timeout", code(decode(first.get(0))));

        // Expiry is checked again when the queued call finally runs: it is submitted one second
        // ahead, run after that second has passed, and refused.
        long soon = now() + 1;
        List<ByteBuffer> late = send("evaluate", args(wav, "hi", soon));
        while (now() < soon) {
            Thread.sleep(20);
        }
        gate.countDown();
        for (int i = 0; i < 500 && late.isEmpty(); i++) {
            idle(0);
            Thread.sleep(10);
        }
        assertEquals("invalid_assessment", code(decode(late.get(0))));
        // The first call's timed-out request gives no further reply once the executor frees up.
        assertEquals(1, first.size());
    }

    @Test
    public void destroyedActivityRefusesSpeechCalls() throws Exception {
        String wav = file(files, "r.wav", 44 + 6400);
        // After destroy, prepareAudio answers invalid_recording and evaluate answers
        // assessment_busy, even for a valid WAV.
        controller.pause().stop().destroy();
        assertEquals("invalid_recording", code(call("prepareAudio", Map.of("path", wav))));
        assertEquals("assessment_busy", code(call("evaluate", args(wav, "hi", now() + 3600))));
    }
}
