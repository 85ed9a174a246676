/*
 * One step of a PronunciationPlayer request, chosen by kind. 0 runs on the executor: plays the word
 * from the FileCache, or fetches it from the service into a temporary file and plays that (a failed
 * fetch moves the request on). 4 runs on the executor: drops the cache entry that failed to play.
 * The others run on the main thread through a TimeoutTask: 1 fetch timeout, 5 prepare timeout and
 * 7 speech timeout move the request to its next attempt; 8 (the engine wait is over) speaks.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PlaybackRunnable implements Runnable {
    public final PronunciationPlayer player;
    public final SpeechUnit request;
    public final int kind;

    public PlaybackRunnable(PronunciationPlayer player, SpeechUnit request, int kind) {
        this.player = player;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PronunciationPlayer player = this.player;
        SpeechUnit request = this.request;
        switch (kind) {
            case 0: {
                String word = (String) request.words.get(0);
                CachedAudio audio = player.audioCache.lookup(word, request.locale);
                if (audio == null) {
                    try {
                        String url = UrlBuilder.buildUrl(word, request.locale);
                        // offset holds the fetch deadline that advanceRequest set.
                        byte[] data = player.fetchAudio(request, url, request.offset);
                        File file = File.createTempFile("pronunciation-", ".mp3", player.context.getCacheDir());
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(data);
                        }
                        audio = new CachedAudio(file, false, data, request.text, "audio/mpeg", url);
                    } catch (IOException e) {
                        player.mainHandler.post(new TimeoutTask(player, request, 2, new PlaybackRunnable(player, request, 1), 0));
                        return;
                    }
                }
                // playFile (mode 0 cached, 1 fetched) deletes a fetched file that comes too late.
                player.mainHandler.post(new BillingTask(player, request, audio, audio.cached ? 0 : 1));
                return;
            }
            case 4:
                player.audioCache.remove((String) request.words.get(0), request.locale);
                return;
            case 8:
                player.speakWithTts(request);
                return;
            default:
                player.advanceRequest(request);
                return;
        }
    }
}
