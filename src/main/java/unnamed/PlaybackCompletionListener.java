/*
 * Finishes the owner's playback when the player that completed is still the owner's current one.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioRecorderSession owner;

    public PlaybackCompletionListener(AudioRecorderSession owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer completed) {
        AudioRecorderSession owner = this.owner;
        // Identity check, so a completion from a player the owner has already replaced is ignored.
        if (owner.mediaPlayer == completed) {
            owner.cancelPlayback("Playback was stopped");
        }
    }
}
