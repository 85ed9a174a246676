/*
 * Ends a pronunciation request when its audio has played. Fetched audio is then stored in the
 * FileCache (BillingTask's cache mode on the executor) so the word plays from there next time.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.concurrent.RejectedExecutionException;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final PronunciationPlayer player;
    public final SpeechUnit request;
    public final CachedAudio audio;

    public CompletionListener(PronunciationPlayer player, SpeechUnit request, CachedAudio audio) {
        this.player = player;
        this.request = request;
        this.audio = audio;
    }

    @Override
    public final void onCompletion(MediaPlayer completed) {
        if (player.isCurrent(request) && request.index == 3 && player.mediaPlayer == completed) {
            request.index = 4;
            request.done = true;
            player.cancelTimeout();
            if (!audio.cached) {
                try {
                    player.executor.execute(new BillingTask(player, request, audio, 2));
                } catch (RejectedExecutionException ignored) {
                }
            }
            player.releasePlayer();
        }
    }
}
