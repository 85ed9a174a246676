/*
 * Runnable whose job is chosen by kind. Kind 2 speaks a sentence: on the main thread it stops what
 * the PronunciationPlayer is doing and starts a sentence request for text (owner is the player,
 * value the text, extra the Locale). Kind 4 prepares a recording for evaluation: it decodes the File
 * value into a 16 kHz mono WAV next to it and replies the WAV's path, or an error, through the
 * RestorationReplier extra on the main thread (owner is the SpeechEvaluator).
 */
package unnamed;

import android.os.SystemClock;

import java.io.File;
import java.util.Locale;

public final class BackgroundTask implements Runnable {
    public final Object owner;
    public final Object value;
    public final Object extra;
    public final int kind;

    public BackgroundTask(Object owner, Object value, Object extra, int kind) {
        this.owner = owner;
        this.value = value;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                PronunciationPlayer player = (PronunciationPlayer) owner;
                player.stop();
                player.startRequest(new SpeechUnit(nextRequestId(player), (String) value, (Locale) extra));
                return;
            }
            case 4: {
                SpeechEvaluator evaluator = (SpeechEvaluator) owner;
                File input = (File) value;
                RestorationReplier result = (RestorationReplier) extra;
                String name = input.getName();
                int dot = name.lastIndexOf('.');
                File output = new File(input.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "-16k.wav");
                try {
                    // LargeFileCheck stops the decoding once the evaluator is disposed or the WAV
                    // outgrows what resolveCacheFile accepts.
                    CommonUtils.extractAudioToWav(input, output, new LargeFileCheck(evaluator, output));
                    evaluator.mainHandler.post(() -> result.sendReply(output.getPath()));
                } catch (Exception e) {
                    output.delete();
                    evaluator.mainHandler.post(() -> result.sendResult("audio_conversion_failed", e.toString(), null));
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * A request id from the monotonic clock, kept above the last one so that two requests in the
     * same millisecond still get different utterance ids.
     */
    public static long nextRequestId(PronunciationPlayer player) {
        long id = Math.max(SystemClock.elapsedRealtime(), player.lastRequestTime + 1);
        player.lastRequestTime = id;
        return id;
    }
}
