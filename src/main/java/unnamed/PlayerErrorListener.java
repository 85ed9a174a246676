/*
 * Passes MediaPlayer errors to the PronunciationPlayer only when they belong to its current
 * session and to the player it still holds, so errors from a replaced player are dropped.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final PronunciationPlayer controller;
    public final SpeechUnit session;

    public PlayerErrorListener(PronunciationPlayer controller, SpeechUnit session) {
        this.controller = controller;
        this.session = session;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (this.controller.isCurrent(this.session) && this.controller.mediaPlayer == mediaPlayer) {
            this.controller.onPlaybackError(this.session);
        }
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called afterwards.
        return true;
    }
}
