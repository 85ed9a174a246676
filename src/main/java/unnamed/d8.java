/*
 * A suspended function's frame: resuming it runs the function on from its saved state (i) and
 * hands the outcome to the completion, unless the function suspended again.
 */
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class d8 implements c8 {
    public final c8 completion;

    public d8(c8 completion) {
        this.completion = completion;
    }

    /** Goes on with result; returns the function's outcome or the suspended marker. */
    public abstract Object i(Object result);

    @Override
    public void resumeWith(Object outcome) {
        Object next;
        try {
            next = i(outcome);
            if (next == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return;
            }
        } catch (Throwable failure) {
            next = new Observer(failure);
        }
        this.completion.resumeWith(next);
    }
}
