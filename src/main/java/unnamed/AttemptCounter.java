/*
 * Attempt count of a SpeechUnit. A word starts at 0, so its first attempt fetches remote audio; a
 * sentence starts at 1 and goes straight to TextToSpeech.
 */
package unnamed;

public final class AttemptCounter {
    public int count;

    public AttemptCounter(boolean remoteFirst) {
        this.count = remoteFirst ? 0 : 1;
    }
}
