/*
 * Main-thread job on a PronunciationPlayer chosen by kind: 1 creates its TextToSpeech engine (this
 * task is the engine's init listener and hands the status to the player), 2 stops the player.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

public final class PlayerTask implements Runnable, TextToSpeech.OnInitListener {
    public final PronunciationPlayer player;
    public final int kind;

    public PlayerTask(PronunciationPlayer player, int kind) {
        this.player = player;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                if (!player.released && player.tts == null) {
                    player.tts = new TextToSpeech(player.context, this);
                }
                return;
            default:
                player.stop();
                return;
        }
    }

    @Override
    public final void onInit(int status) {
        player.onInit(status);
    }
}
