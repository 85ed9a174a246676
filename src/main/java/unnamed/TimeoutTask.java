/*
 * Runs onTimeout on the main thread only while request is the player's current request and still
 * at the stage index it was armed for. Kind 1 is the stage timer of scheduleTimeout (it forgets
 * itself as the player's timeout first); kind 0 hands a fetch failure from the executor over.
 */
package unnamed;

public final class TimeoutTask implements Runnable {
    public final PronunciationPlayer player;
    public final SpeechUnit request;
    public final int index;
    public final Runnable onTimeout;
    public final int kind;

    public TimeoutTask(PronunciationPlayer player, SpeechUnit request, int index, Runnable onTimeout, int kind) {
        this.player = player;
        this.request = request;
        this.index = index;
        this.onTimeout = onTimeout;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1 && player.timeoutTask == this) {
            player.timeoutTask = null;
        }
        if (player.isCurrent(request) && request.index == index) {
            onTimeout.run();
        }
    }
}
