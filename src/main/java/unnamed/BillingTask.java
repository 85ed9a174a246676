/*
 * Runnable that, depending on mode, either plays a response through the owner or stores it in the
 * owner's audio cache. Modes 0 and 1 both play. Any other mode caches the response under the first
 * word of args and its locale.
 */
package unnamed;

import java.io.IOException;

public final class BillingTask implements Runnable {
    public final int mode;
    public final PronunciationPlayer owner;
    public final SpeechUnit args;
    public final CachedAudio response;

    public BillingTask(PronunciationPlayer owner, SpeechUnit args, CachedAudio response, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.args = args;
        this.response = response;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            case 1:
                owner.playFile(args, response);
                return;
            default:
                owner.getClass();
                try {
                    // Only the first word is used as the key, so args.words must be non-empty; an
                    // IOException from store is caught and the task simply returns.
                    String word = (String) args.words.get(0);
                    owner.audioCache.store(word, args.locale, response.data, response.label, response.mimeType, response.source);
                } catch (IOException e) {
                }
                return;
        }
    }
}
