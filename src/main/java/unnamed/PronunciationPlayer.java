/*
 * Plays the pronunciation of a word or sentence in stages. It first fetches MP3 audio over HTTP on
 * a single background executor and plays it with MediaPlayer, then falls back to the platform
 * TextToSpeech engine, and finally gives up. Each SpeechUnit carries its stage in index and its
 * attempt count in options, and advanceRequest tears down the current stage and starts the next.
 * Every stage arms one timeout on the main-thread handler. Every entry point first checks
 * isCurrent, so results that arrive for a stopped or superseded request are ignored. stop and
 * releasePlayer abort the fetch, the speech engine and the player.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public final class PronunciationPlayer {
    /**
     * These are values of SpeechUnit.index. 0 means between attempts or waiting for the engine, 1
     * means waiting on an utterance, 2 means fetching remote audio, 3 means playing the fetched
     * file, and 4 ends the request.
     */
    private static final int STATE_REMOTE_STARTING = 2;
    private static final int STATE_REMOTE_READY = 3;
    private static final int STATE_TTS_PENDING = 1;

    public final Context context;
    public final PronunciationListener listener;
    public final FileCache audioCache;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The executor has a single thread, so queued fetch and cache tasks run one at a time in
     * submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public TextToSpeech tts;
    public boolean ttsReady;
    public boolean ttsEnabled;
    public SpeechUnit currentRequest;
    public MediaPlayer mediaPlayer;
    public CachedAudio currentAudio;
    public Future currentTask;
    public TimeoutTask timeoutTask;
    /**
     * This field is volatile because the fetch thread stores it while other code reads it to
     * disconnect and unblock a pending read.
     */
    public volatile HttpURLConnection connection;
    /**
     * This field is volatile because checkNotStopped reads it on the fetch thread.
     */
    public volatile boolean released;
    public volatile long lastEventTime;
    public long lastRequestTime;

    public PronunciationPlayer(Context context, PronunciationListener listener) {
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        this.context = applicationContext == null ? context : applicationContext;
        this.listener = listener;
        this.audioCache = new FileCache(19, new File(this.context.getCacheDir(), "pronunciation-google-v1"));
        // The task runs at once when the player is built on the main thread; otherwise it is
        // posted there.
        runOnMainThread(new PlayerTask(this, 1));
    }

    /**
     * A request is current only while it is the one last started, is not marked done, and the
     * player is not released.
     */
    public final boolean isCurrent(SpeechUnit request) {
        return !released && currentRequest == request && !request.done;
    }

    /**
     * Moves a request to its next attempt and chooses the stage from the attempt count. A request
     * already at index 4 is finished, so this does nothing.
     */
    public final void advanceRequest(SpeechUnit request) {
        if (isCurrent(request)) {
            switch (request.index) {
                case 4:
                    return;
                default:
                    break;
            }
            // Resetting to 0 and dropping the timeout, fetch task, connection, player and speech
            // first leaves nothing from the previous attempt that could still act on the request.
            request.index = 0;
            cancelTimeout();
            if (currentTask != null) {
                currentTask.cancel(true);
                currentTask = null;
            }
            HttpURLConnection activeConnection = connection;
            if (activeConnection != null) {
                activeConnection.disconnect();
            }
            releasePlayer();
            if (tts != null) {
                try {
                    tts.stop();
                } catch (RuntimeException ignored) {
                }
            }
            // First attempt fetches remote audio, the second falls back to TTS, later ones give up.
            AttemptCounter counter = request.options;
            // For a fresh request the count is 0, so this call starts the fetch and leaves 1. The
            // next call sees 1 and uses TTS. A third call sees 2 and ends the request.
            int attempt = counter.count;
            counter.count = attempt + 1;
            int step;
            if (attempt == 0) {
                step = 1;
            } else if (attempt + 1 == 2) {
                step = 2;
            } else {
                step = 3;
            }
            switch (step) {
                case 1:
                    if (isCurrent(request)) {
                        switch (request.index) {
                            case STATE_REMOTE_STARTING:
                            case STATE_REMOTE_READY:
                            case 4:
                                break;
                            default:
                                cancelTimeout();
                                request.index = STATE_REMOTE_STARTING;
                                if (tts != null) {
                                    try {
                                        tts.stop();
                                    } catch (RuntimeException ignored) {
                                    }
                                }
                                UrlBuilder.checkLocale(request.locale);
                                notifyState(request);
                                // offset is set to now plus 3000 ms, the same span as the timeout
                                // armed just below.
                                request.offset = 3000 + SystemClock.elapsedRealtime();
                                // The Future is kept so that a later stage or stop can cancel it
                                // with interruption, which checkNotStopped detects.
                                currentTask = executor.submit(new PlaybackRunnable(this, request, 0));
                                scheduleTimeout(request, STATE_REMOTE_STARTING, 3000L, new PlaybackRunnable(this, request, 1));
                                break;
                        }
                    }
                    break;
                case 2:
                    notifyState(request);
                    if (ttsReady) {
                        speakWithTts(request);
                    } else {
                        // The engine has not finished initialising, so this waits 1500 ms for a
                        // word or 4000 ms for a sentence with index left at 0. onInit can pick the
                        // request up sooner and cancel this wait.
                        scheduleTimeout(request, 0, request.isSentence ? 4000L : 1500L, new PlaybackRunnable(this, request, 8));
                    }
                    break;
                default:
                    if (isCurrent(request)) {
                        switch (request.index) {
                            case 4:
                                break;
                            default:
                                // This is the terminal stage. done makes isCurrent fail from now
                                // on, and the fetch, connection and player are dropped.
                                request.index = 4;
                                cancelTimeout();
                                request.done = true;
                                if (currentTask != null) {
                                    currentTask.cancel(true);
                                    currentTask = null;
                                }
                                HttpURLConnection failedConnection = connection;
                                if (failedConnection != null) {
                                    failedConnection.disconnect();
                                }
                                releasePlayer();
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Only one timeout exists at a time, so arming a stage's timer cancels the one from the
     * previous stage.
     */
    public final void scheduleTimeout(SpeechUnit request, int index, long delayMillis, Runnable onTimeout) {
        cancelTimeout();
        timeoutTask = new TimeoutTask(this, request, index, onTimeout, 1);
        mainHandler.postDelayed(timeoutTask, delayMillis);
    }

    public final void cancelTimeout() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * ttsReady becomes true whatever the status, so waiting requests stop waiting. ttsEnabled
     * needs status 0, a non-null engine and an accepted progress listener.
     */
    public final void onInit(int status) {
        if (!released) {
            ttsReady = true;
            ttsEnabled = status == TextToSpeech.SUCCESS && tts != null;
            if (ttsEnabled) {
                try {
                    tts.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
                    ttsEnabled = tts.setOnUtteranceProgressListener(new UtteranceListener(this)) == TextToSpeech.SUCCESS;
                } catch (RuntimeException e) {
                    ttsEnabled = false;
                }
            }
            SpeechUnit request = currentRequest;
            if (request != null && isCurrent(request)) {
                // A request parked at index 0 was waiting for the engine in advanceRequest, so it
                // is spoken now instead of when its wait expires.
                switch (request.index) {
                    case 0:
                        cancelTimeout();
                        speakWithTts(request);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Maps an utterance id back to a request. speakWithTts passes request.key as that id, so only
     * ids of the current request match.
     */
    public final SpeechUnit findRequest(String id) {
        SpeechUnit request = currentRequest;
        if (request == null || !isCurrent(request) || !request.key.equals(id)) {
            return null;
        }
        return request;
    }

    /**
     * Tries the fallback locales in order and speaks with the first one that setLanguage accepts
     * with a result of 0 or more. If TTS is disabled, no locale is accepted, speak fails or the
     * engine throws, the request advances to its next attempt instead.
     */
    public final void speakWithTts(SpeechUnit request) {
        if (isCurrent(request)) {
            if (ttsEnabled) {
                try {
                    ArrayList<Locale> candidates = LocaleResolver.fallbacks(request.locale);
                    int size = candidates.size();
                    int i = 0;
                    while (i < size) {
                        Locale locale = candidates.get(i);
                        i++;
                        tts.isLanguageAvailable(locale);
                        if (tts.setLanguage(locale) < TextToSpeech.LANG_AVAILABLE) {
                            continue;
                        }
                        try {
                            Voice voice = tts.getVoice();
                            if (voice != null && voice.getLocale() != null && "en".equals(voice.getLocale().getLanguage())) {
                                String country = voice.getLocale().getCountry();
                                if (!"US".equals(country)) {
                                    "GB".equals(country);
                                }
                            }
                        } catch (RuntimeException ignored) {
                        }
                        request.index = STATE_TTS_PENDING;
                        Bundle bundle = new Bundle();
                        bundle.putInt("streamType", AudioManager.STREAM_MUSIC);
                        bundle.putFloat("volume", 1.0f);
                        tts.setSpeechRate(0.9f);
                        notifyState(request);
                        // The sentence timeout grows with length and is capped. 200 chars gives
                        // 200*5+8000 = 9000 ms, and 3000 chars gives 23000, capped to 20000. A
                        // single word always gets 3000 ms.
                        long millis = request.isSentence ? Math.min(20000L, request.text.length() * 5L + 8000L) : 3000L;
                        if (tts.speak(request.text, TextToSpeech.QUEUE_FLUSH, bundle, request.key) == TextToSpeech.SUCCESS) {
                            scheduleTimeout(request, STATE_TTS_PENDING, millis, new PlaybackRunnable(this, request, 7));
                            return;
                        }
                        // speak did not return 0, so no further locales are tried and the request
                        // advances below.
                        break;
                    }
                } catch (RuntimeException ignored) {
                }
            }
            advanceRequest(request);
        }
    }

    /**
     * Makes this the current request first so isCurrent passes, then sets request.label from the
     * media stream volume.
     */
    public final void startRequest(SpeechUnit request) {
        currentRequest = request;
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // With a maximum of 15: volume 0 gives the zero-volume message and ends at index 4
                // without any attempt. Volume 5 is not above 15/2 = 7, so it gives the low-volume
                // message with "5/15". Volume 8 clears the label.
                if (streamVolume <= 0) {
                    request.label = "媒体音量为 0，请用音量键调高媒体音量后重试。";
                } else if (streamMaxVolume <= 0 || streamVolume > streamMaxVolume / 2) {
                    request.label = "";
                } else {
                    request.label = new StringBuilder().append("媒体音量较低（").append(streamVolume).append("/").append(streamMaxVolume).append("），可用音量键适当调高。").toString();
                }
                if (streamVolume == 0) {
                    request.index = 4;
                    return;
                }
            }
        } catch (RuntimeException ignored) {
        }
        // Reached when the volume is above 0, no AudioManager is available, or reading the volume
        // threw.
        advanceRequest(request);
    }

    public final void notifyState(SpeechUnit request) {
        if (isCurrent(request)) {
            String label = request.label;
        }
    }

    public final void onPlaybackError(SpeechUnit request) {
        // Acts only during the remote fetch or file-playback stages. When the failing audio came
        // from the cache, a task for it is queued on the executor before the request moves on.
        if (isCurrent(request)) {
            switch (request.index) {
                case STATE_REMOTE_STARTING:
                case STATE_REMOTE_READY:
                    break;
                default:
                    return;
            }
            CachedAudio cachedAudio = currentAudio;
            if (cachedAudio != null && cachedAudio.cached) {
                try {
                    executor.execute(new PlaybackRunnable(this, request, 4));
                } catch (RejectedExecutionException ignored) {
                }
            }
            advanceRequest(request);
        }
    }

    /**
     * Downloads the MP3 for the request's first word before the deadline. It throws
     * RateLimitException on HTTP 429 and IOException on any other refusal, a wrong type, more than
     * 524288 bytes, or data that does not look like MP3.
     */
    public final byte[] fetchAudio(SpeechUnit request, String url, long deadline) throws IOException {
        checkNotStopped(request, deadline);
        // Only the exact URL that UrlBuilder builds for the first word and the locale is accepted.
        if (!url.equals(UrlBuilder.buildUrl((String) request.words.get(0), request.locale))) {
            throw new IOException("Audio address is unsupported");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The connection is stored so other code can disconnect it and unblock a read in progress.
        connection = conn;
        conn.setRequestMethod("GET");
        // Redirects are not followed, so a 3xx reply fails the non-200 check.
        conn.setInstanceFollowRedirects(false);
        conn.setUseCaches(false);
        // Each timeout is the time left before the deadline, clamped to 1..1500 ms. 900 ms left
        // gives 900, 5000 ms left gives 1500, and a passed deadline gives 1, never 0, which would
        // mean no timeout at all.
        conn.setConnectTimeout((int) Math.max(1, Math.min(1500, deadline - SystemClock.elapsedRealtime())));
        conn.setReadTimeout((int) Math.max(1, Math.min(1500, deadline - SystemClock.elapsedRealtime())));
        conn.setRequestProperty("Accept", "audio/mpeg,application/octet-stream");
        conn.setRequestProperty("User-Agent", "SentenceEnglish/1.0");
        try {
            int code = conn.getResponseCode();
            if (code == 429) {
                throw new RateLimitException();
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Pronunciation service unavailable");
            }
            // An unknown length is -1 and passes here; the read loop enforces the same limit.
            if (conn.getContentLength() > 524288) {
                throw new IOException("Pronunciation response too large");
            }
            String type = conn.getContentType();
            // A missing content type is allowed; the MP3 check at the end still applies.
            if (type != null) {
                Locale root = Locale.ROOT;
                if (!type.toLowerCase(root).startsWith("audio/") && !type.toLowerCase(root).startsWith("application/octet-stream")) {
                    throw new IOException("Not an audio response");
                }
            }
            try (InputStream in = conn.getInputStream();
                 ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[4096];
                while (true) {
                    // The stop check runs before every chunk and the read timeout shrinks toward
                    // the deadline, so a slow stream ends by then.
                    checkNotStopped(request, deadline);
                    conn.setReadTimeout((int) Math.max(1, Math.min(1500, deadline - SystemClock.elapsedRealtime())));
                    int n = in.read(buffer);
                    if (n == -1) {
                        byte[] data = out.toByteArray();
                        // An MP3 starts with an ID3 tag or an MPEG frame sync.
                        boolean id3 = data != null && data.length >= 3 && data[0] == 73 && data[1] == 68 && data[2] == 51;
                        // Frame sync means the first byte is 0xFF and the top three bits of the
                        // second byte are set.
                        boolean sync = data != null && data.length >= 2 && (data[0] & 255) == 255 && (data[1] & 224) == 224;
                        if (data == null || data.length < 4 || data.length > 524288 || (!id3 && !sync)) {
                            throw new IOException("Google speech did not return MP3 audio");
                        }
                        return data;
                    } else if (out.size() + n > 524288) {
                        throw new IOException("Pronunciation response too large");
                    } else {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } finally {
            conn.disconnect();
            // The field is cleared only if no other connection was stored in the meantime.
            if (connection == conn) {
                connection = null;
            }
        }
    }

    public final void checkNotStopped(SpeechUnit request, long deadline) throws IOException {
        // cancel(true) interrupts the fetch thread, and stop or the terminal stage sets done, so
        // any of them ends the download at its next check.
        if (released || request.done || Thread.currentThread().isInterrupted() || SystemClock.elapsedRealtime() >= deadline) {
            throw new IOException("Pronunciation request stopped");
        }
    }

    public final void playFile(SpeechUnit request, CachedAudio cachedAudio) {
        File file = cachedAudio.file;
        // A file is played only for a request still in the fetch stage. Otherwise nothing plays
        // and an uncached file is deleted.
        if (!isCurrent(request) || request.index != STATE_REMOTE_STARTING) {
            if (!cachedAudio.cached) {
                file.delete();
                return;
            }
            return;
        }
        cancelTimeout();
        releasePlayer();
        currentAudio = cachedAudio;
        // Index 3 marks the file stage. Preparation runs asynchronously with a 1500 ms timeout
        // armed for it.
        request.index = STATE_REMOTE_READY;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setOnPreparedListener(new PreparedListener(this, request, cachedAudio));
            mediaPlayer.setOnCompletionListener(new CompletionListener(this, request, cachedAudio));
            mediaPlayer.setOnErrorListener(new PlayerErrorListener(this, request));
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepareAsync();
            scheduleTimeout(request, STATE_REMOTE_READY, 1500L, new PlaybackRunnable(this, request, 5));
        } catch (Exception e) {
            // A setup failure is handled like a playback error, and with index 3 that advances to
            // the next attempt.
            onPlaybackError(request);
        }
    }

    /**
     * Marks the request done and forgets it, so pending callbacks, timeouts and fetch checks all
     * see it as no longer current. Then it aborts the fetch, the speech and the player.
     */
    public final void stop() {
        if (currentRequest != null) {
            currentRequest.done = true;
        }
        currentRequest = null;
        cancelTimeout();
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        HttpURLConnection activeConnection = connection;
        if (activeConnection != null) {
            activeConnection.disconnect();
        }
        if (tts != null) {
            try {
                tts.stop();
            } catch (RuntimeException ignored) {
            }
        }
        releasePlayer();
    }

    /**
     * The field is cleared before reset and release, and each call swallows its own exception so
     * that release still runs. An uncached audio file is deleted along with the player.
     */
    public final void releasePlayer() {
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            mediaPlayer = null;
            try {
                player.reset();
            } catch (RuntimeException ignored) {
            }
            try {
                player.release();
            } catch (RuntimeException ignored2) {
            }
        }
        CachedAudio cachedAudio = currentAudio;
        if (cachedAudio != null) {
            if (!cachedAudio.cached) {
                cachedAudio.file.delete();
            }
            currentAudio = null;
        }
    }

    public final void runOnMainThread(Runnable task) {
        // Runs the task inline when already on the main looper; otherwise it is posted.
        if (Looper.myLooper() == mainHandler.getLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

}
