/*
 * Back-gesture callback that forwards each step to a handler: start and progress pass the
 * BackEvent to the two nf handlers, invoke and cancel call the two bf handlers.
 */
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

public final class lm implements OnBackAnimationCallback {
    public final nf startHandler;
    public final nf progressHandler;
    public final bf invokeHandler;
    public final bf cancelHandler;

    public lm(nf startHandler, nf progressHandler, bf invokeHandler, bf cancelHandler) {
        this.startHandler = startHandler;
        this.progressHandler = progressHandler;
        this.invokeHandler = invokeHandler;
        this.cancelHandler = cancelHandler;
    }

    @Override
    public void onBackStarted(BackEvent backEvent) {
        startHandler.a(backEvent);
    }

    @Override
    public void onBackProgressed(BackEvent backEvent) {
        progressHandler.a(backEvent);
    }

    @Override
    public void onBackInvoked() {
        invokeHandler.a();
    }

    @Override
    public void onBackCancelled() {
        cancelHandler.a();
    }
}
