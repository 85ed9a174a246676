/*
 * Speaks a single word on the main thread: stops what the PronunciationPlayer is doing and starts
 * a word request, which tries the pronunciation service (or its cache) before TextToSpeech.
 */
package unnamed;

import java.util.Arrays;
import java.util.Locale;

public final class SpeakWordTask implements Runnable {
    public final PronunciationPlayer player;
    public final String word;
    public final String text;
    public final Locale locale;

    public SpeakWordTask(PronunciationPlayer player, String word, String text, Locale locale) {
        this.player = player;
        this.word = word;
        this.text = text;
        this.locale = locale;
    }

    @Override
    public final void run() {
        player.stop();
        // The first entry is the one fetched, cached and spoken; the text as given follows it.
        player.startRequest(new SpeechUnit(BackgroundTask.nextRequestId(player), Arrays.asList(word, text), locale));
    }
}
