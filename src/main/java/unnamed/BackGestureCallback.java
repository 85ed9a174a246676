/*
 * Back-gesture callback that forwards each step to a handler: start and progress pass the
 * BackEvent to the two Function1 handlers, invoke and cancel call the two Function0 handlers.
 */
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BackGestureCallback implements OnBackAnimationCallback {
    public final Function1 startHandler;
    public final Function1 progressHandler;
    public final Function0 invokeHandler;
    public final Function0 cancelHandler;

    public BackGestureCallback(Function1 startHandler, Function1 progressHandler, Function0 invokeHandler, Function0 cancelHandler) {
        this.startHandler = startHandler;
        this.progressHandler = progressHandler;
        this.invokeHandler = invokeHandler;
        this.cancelHandler = cancelHandler;
    }

    @Override
    public void onBackStarted(BackEvent backEvent) {
        startHandler.invoke(backEvent);
    }

    @Override
    public void onBackProgressed(BackEvent backEvent) {
        progressHandler.invoke(backEvent);
    }

    @Override
    public void onBackInvoked() {
        invokeHandler.invoke();
    }

    @Override
    public void onBackCancelled() {
        cancelHandler.invoke();
    }
}
