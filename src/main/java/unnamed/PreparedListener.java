/*
 * Starts the pronunciation audio once its MediaPlayer is prepared, if the request is still playing
 * that audio; the prepare timeout is dropped.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final PronunciationPlayer player;
    public final SpeechUnit request;
    public final CachedAudio audio;

    public PreparedListener(PronunciationPlayer player, SpeechUnit request, CachedAudio audio) {
        this.player = player;
        this.request = request;
        this.audio = audio;
    }

    @Override
    public final void onPrepared(MediaPlayer prepared) {
        if (player.isCurrent(request) && request.index == 3 && player.currentAudio == audio && player.mediaPlayer == prepared) {
            player.cancelTimeout();
            prepared.start();
        }
    }
}
