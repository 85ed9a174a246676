/*
 * Tests the pronunciation path behind the audio channel's speak call against a local HTTP server
 * on a free port. The server's /tts handler shapes each reply by the requested word, and the fetch
 * URL comes from a system property that down restores. A single word is fetched; a good audio
 * reply is cached per word and locale and played. A failed fetch, a failed check or a failed play
 * falls back to text-to-speech. The sentences used here are spoken without any fetch. Tests move
 * time by idling the main looper and wait on an empty executor task to drain background work.
 */
package com.watchandsay.flutterpreview;

import android.media.AudioManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import unnamed.PronunciationPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PronunciationTest {
    static final String KEY = "watchsay.pronunciation.url";
    /**
     * Every word the server saw, in order; the handler runs on the server's own thread, hence a
     * thread-safe list.
     */
    final List<String> hits = new CopyOnWriteArrayList<>();
    HttpServer server;
    String saved;
    MainActivity activity;
    PronunciationPlayer player;

    @Before
    public void up() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tts", ex -> {
            // The greedy .* strips everything up to the last q=, leaving the raw query value as
            // the word.
            String w = ex.getRequestURI().getQuery().replaceAll(".*q=", "");
            hits.add(w);
            // The body is 64 bytes, or 600000 for huge, and starts with ID3, or with RIFF for
            // noise; the rest is zeros.
            byte[] body = new byte[w.equals("huge") ? 600000 : 64];
            System.arraycopy(w.equals("noise") ? "RIFF".getBytes() : "ID3".getBytes(), 0, body, 0, 3);
            ex.getResponseHeaders().set("Content-Type", w.equals("page") ? "text/html" : "audio/mpeg");
            if (w.equals("slow")) {
                try { Thread.sleep(1000); } catch (InterruptedException e) { }
            }
            // busy answers 429, gone 404, and every other word 200. slow sleeps one second first,
            // so its fetch is still open when a test stops it or lets a timeout pass.
            ex.sendResponseHeaders(w.equals("busy") ? 429 : w.equals("gone") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        saved = System.getProperty(KEY);
        System.setProperty(KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/tts");
        // Every data source reports 1000 ms of playback and a prepare delay of 0;
        // stageTimeoutsActWhileCurrent later raises that delay to 5000.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        player = activity.recorder.player;
        ((AudioManager) activity.getSystemService("audio")).setStreamVolume(3, 15, 0);
    }

    @After
    public void down() {
        server.stop(0);
        if (saved == null) System.clearProperty(KEY); else System.setProperty(KEY, saved);
    }

    /** Sends speak and lets the fetches, playback and speech run to their end. */
    void say(String text, String variant) throws Exception {
        send(text, variant);
        settle();
    }

    void send(String text, String variant) throws Exception {
        // The engine is readied lazily, by firing its init listener with 0, the TextToSpeech
        // success status.
        if (!player.ttsReady) init();
        assertNull(DartSide.call(activity, "watchsay.app/audio", "speak", Map.of("text", text, "variant", variant)));
    }

    void settle() throws Exception {
        // Three rounds are enough for fetch, play and speech to run in turn. Each round waits for
        // the player's queued executor work, then lets 2 s of main looper time pass for callbacks
        // and timers.
        for (int i = 0; i < 3; i++) {
            player.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    void init() {
        shadowOf(player.tts).getOnInitListener().onInit(0);
    }

    List<String> spoken() {
        return shadowOf(player.tts).getSpokenTextList();
    }

    File cached(String word) {
        // Returns null when the word has no cache entry for US English.
        return player.audioCache.lookup(word, Locale.US) == null ? null : player.audioCache.lookup(word, Locale.US).file;
    }

    @Test
    public void wordFromServerThenFromCache() throws Exception {
        // The first hello is fetched and its 64-byte body cached. " hello " is trimmed to the same
        // word, so it is served from the cache with no fetch and no speech. en-GB is a separate
        // cache entry, so it is fetched again.
        say("hello", "en-US");
        assertEquals(List.of("hello"), hits);
        assertTrue(player.currentRequest.done);
        assertEquals(64, cached("hello").length());
        say(" hello ", "en-US");
        assertEquals(1, hits.size());
        assertTrue(player.currentRequest.done);
        assertTrue(spoken().isEmpty());
        say("hello", "en-GB");
        assertEquals(2, hits.size());
        assertNotNull(player.audioCache.lookup("hello", Locale.UK));
    }

    @Test
    public void failedFetchFallsBackToSpeech() throws Exception {
        // Each word fails a different way: status 429, status 404, an HTML content type, a RIFF
        // body or a 600000-byte body. Each one is spoken instead and nothing is cached. With the
        // server stopped, hello also falls back, as the sixth spoken item, index 5, without adding
        // a hit.
        String[] words = {"busy", "gone", "page", "noise", "huge"};
        for (String w : words) {
            say(w, "en-US");
            assertEquals(w, spoken().get(spoken().size() - 1));
            assertTrue(player.currentRequest.done);
            assertNull(cached(w));
        }
        server.stop(0);
        say("hello", "en-US");
        assertEquals(List.of(words), hits);
        assertEquals("hello", spoken().get(5));
    }

    @Test
    public void sentenceIsSpoken() throws Exception {
        // The variant sets the engine's language, UK for en-GB.
        say("Good morning, Sam.", "en-GB");
        assertEquals(List.of("Good morning, Sam."), spoken());
        assertEquals(Locale.UK, shadowOf(player.tts).getCurrentLanguage());
        assertTrue(hits.isEmpty());
        assertTrue(player.currentRequest.done);
    }

    @Test
    public void stopEndsTheRequest() throws Exception {
        // stop arrives while the slow fetch is open. Nothing is spoken, no media player is left,
        // nothing is cached, and no pronunciation- file remains in the cache folder.
        send("slow", "en-US");
        assertNull(DartSide.call(activity, "watchsay.app/audio", "stop", null));
        settle();
        assertTrue(shadowOf(player.tts).isStopped() && spoken().isEmpty());
        assertNull(player.mediaPlayer);
        assertNull(cached("slow"));
        assertFalse(String.join(",", activity.getCacheDir().list()).contains("pronunciation-"));
    }

    @Test
    public void volumeRules() throws Exception {
        AudioManager audio = (AudioManager) activity.getSystemService("audio");
        // Stream 3 is STREAM_MUSIC. At volume 0 the request ends at once with index 4 and a label
        // holding 0, and it neither fetches nor speaks.
        int max = audio.getStreamMaxVolume(3);
        audio.setStreamVolume(3, 0, 0);
        say("hello", "en-US");
        assertTrue(player.currentRequest.label.contains("为 0"));
        assertEquals(4, player.currentRequest.index);
        assertTrue(hits.isEmpty() && spoken().isEmpty());
        audio.setStreamVolume(3, max / 2, 0);
        say("Hi there", "en-US");
        // At exactly half of max the label shows the level over max; one step above half the label
        // is empty. Both sentences are still spoken, two in all.
        assertTrue(player.currentRequest.label.contains("（" + max / 2 + "/" + max + "）"));
        audio.setStreamVolume(3, max / 2 + 1, 0);
        say("Hi there", "en-US");
        assertEquals("", player.currentRequest.label);
        assertEquals(2, spoken().size());
    }

    @Test
    public void stageTimeoutsActWhileCurrent() throws Exception {
        init();
        // With no progress listener the engine never reports an utterance's end, so only the
        // speech timeouts can end the request.
        player.tts.setOnUtteranceProgressListener(null);
        // fetch timeout: speech after 3000 ms; the late fetch's failure then changes nothing
        send("slow", "en-US");
        // Waits up to 400 × 5 ms of real time for the server to receive the slow request before
        // moving the looper.
        for (int i = 0; i < 400 && hits.isEmpty(); i++) Thread.sleep(5);
        // At 2900 ms nothing is spoken; at 3100 ms the 3000 ms fetch timeout has fired and the
        // word is spoken. The late fetch result then drains without ending the request.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(spoken().isEmpty());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(List.of("slow"), spoken());
        player.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        assertFalse(player.currentRequest.done);
        // speech timeout: a word never heard ends after 3000 ms, a sentence after 9 chars * 5 + 8000 ms
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(player.currentRequest.done);
        send("Hi there!", "en-US");
        // "Hi there!" has 9 characters, so its limit is 9 × 5 + 8000 = 8045 ms: still open at
        // 8040, done by 8050.
        ShadowLooper.idleMainLooper(8040, TimeUnit.MILLISECONDS);
        assertFalse(player.currentRequest.done);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(player.currentRequest.done);
        // prepare timeout (1500 ms) moves on to speech
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 5000));
        say("late", "en-US");
        assertEquals("late", spoken().get(2));
        assertNull(cached("late"));
        // a cached file that fails to play is dropped
        player.audioCache.store("bad", Locale.US, new byte[8], "", "audio/mpeg", "");
        // Setting this file as the data source now throws IOException, so playback fails. bad is
        // never fetched, which leaves hits at slow and late.
        ShadowMediaPlayer.addException(DataSource.toDataSource(cached("bad").getAbsolutePath()), new IOException());
        say("bad", "en-US");
        assertEquals("bad", spoken().get(3));
        assertNull(cached("bad"));
        assertEquals(List.of("slow", "late"), hits);
    }

    @Test
    public void speechWaitsForTheEngine() throws Exception {
        Map<String, String> args = Map.of("text", "Hi there", "variant", "en-US");
        // The engine is not initialized, so speak waits. The request ends between 3900 and 4100
        // ms; after init only the second request is spoken, once.
        assertNull(DartSide.call(activity, "watchsay.app/audio", "speak", args));
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertFalse(player.currentRequest.done);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(player.currentRequest.done);
        assertNull(DartSide.call(activity, "watchsay.app/audio", "speak", args));
        init();
        assertEquals(List.of("Hi there"), spoken());
    }
}
