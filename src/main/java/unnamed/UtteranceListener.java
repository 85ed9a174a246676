/*
 * Progress listener of the player's TextToSpeech (kind 0). Its callbacks come on an engine thread,
 * so each posts a copy of itself to the main thread: kind 1 (done) ends the request, kind 2 (error)
 * moves it to its next attempt, both only for the current request's utterance while it is spoken.
 */
package unnamed;

import android.speech.tts.UtteranceProgressListener;

public final class UtteranceListener extends UtteranceProgressListener implements Runnable {
    public final PronunciationPlayer player;
    public final String utteranceId;
    public final int kind;

    public UtteranceListener(PronunciationPlayer player) {
        this(player, null, 0);
    }

    public UtteranceListener(PronunciationPlayer player, String utteranceId, int kind) {
        this.player = player;
        this.utteranceId = utteranceId;
        this.kind = kind;
    }

    @Override
    public final void onStart(String id) {
    }

    @Override
    public final void onDone(String id) {
        player.mainHandler.post(new UtteranceListener(player, id, 1));
    }

    @Override
    public final void onError(String id) {
        player.mainHandler.post(new UtteranceListener(player, id, 2));
    }

    @Override
    public final void run() {
        SpeechUnit request = player.findRequest(utteranceId);
        if (request == null || request.index != 1) {
            return;
        }
        if (kind == 1) {
            request.index = 4;
            request.done = true;
            player.cancelTimeout();
        } else {
            player.advanceRequest(request);
        }
    }
}
