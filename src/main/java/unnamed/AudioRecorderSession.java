/*
 * State of the watchsay.app/audio channel: the recording in progress (recorder, its draft file,
 * limit and start time, set by the "start" call) and the playback of a recording. A "play" call is
 * answered true once its MediaPlayer is prepared and started; cancelling it before then answers
 * the AUDIO error with the cancel message. Runs on the main thread.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.watchandsay.flutterpreview.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class AudioRecorderSession implements MediaPlayer.OnPreparedListener {
    public final MainActivity activity;
    public final PronunciationPlayer player;
    public MediaRecorder recorder;
    public File recordingFile;
    public int maxDurationSeconds;
    public long startedAt;
    public MediaPlayer mediaPlayer;
    /**
     * The reply of the "play" call whose player is still preparing, or null.
     */
    public RestorationReplier pendingPlay;

    public AudioRecorderSession(MainActivity activity, PronunciationPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /**
     * Stops and releases the recorder. When keep is true and the recording stopped cleanly, returns
     * {"path": the draft's path, "durationMs": its length since startedAt, at most the limit};
     * otherwise the draft is deleted and null returned (also when nothing records).
     */
    public final Map<String, Object> finishRecording(boolean keep) {
        MediaRecorder recorder = this.recorder;
        File file = recordingFile;
        long durationMs = SystemClock.elapsedRealtime() - startedAt;
        if (maxDurationSeconds > 0) {
            // the recorder stopped itself at the limit
            durationMs = Math.min(durationMs, maxDurationSeconds * 1000L);
        }
        this.recorder = null;
        recordingFile = null;
        maxDurationSeconds = 0;
        startedAt = 0L;
        if (recorder == null) {
            return null;
        }
        boolean stopped = false;
        try {
            recorder.stop();
            stopped = true;
        } catch (RuntimeException e) {
            // stop throws when the recorder never started or captured no audio.
        }
        recorder.release();
        if (keep && stopped && file != null) {
            Map<String, Object> kept = new HashMap<>();
            kept.put("path", file.getAbsolutePath());
            kept.put("durationMs", durationMs);
            return kept;
        }
        if (file != null) {
            file.delete();
        }
        return null;
    }

    public final void startPlayback(File file, RestorationReplier replier) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            cancelPlayback(null);
            throw e;
        }
        pendingPlay = replier;
    }

    @Override
    public final void onPrepared(MediaPlayer prepared) {
        RestorationReplier replier = pendingPlay;
        if (prepared == mediaPlayer && replier != null) {
            pendingPlay = null;
            prepared.start();
            replier.sendReply(Boolean.TRUE);
        }
    }

    /**
     * Releases the playback's MediaPlayer; a "play" still waiting for it is answered with the AUDIO
     * error and message.
     */
    public final void cancelPlayback(String message) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        this.mediaPlayer = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        RestorationReplier replier = pendingPlay;
        pendingPlay = null;
        if (replier != null) {
            replier.sendResult("AUDIO", message, null);
        }
    }
}
