/*
 * A suspended function's frame: resuming it runs the function on from its saved state
 * (invokeSuspend) and hands the outcome to the completion, unless the function suspended again.
 */
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class ContinuationFrame implements ResultContinuation {
    public final ResultContinuation completion;

    public ContinuationFrame(ResultContinuation completion) {
        this.completion = completion;
    }

    /** Goes on with result; returns the function's outcome or the suspended marker. */
    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object outcome) {
        Object next;
        try {
            next = invokeSuspend(outcome);
            if (next == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return;
            }
        } catch (Throwable failure) {
            next = new Observer(failure);
        }
        this.completion.resumeWith(next);
    }
}
