/*
 * A suspending call: resume(target, argument, completion) returns the target's answer to argument.
 * When the target suspends, its ResumeState frame keeps the target and, resumed with the answer,
 * re-enters here with label 1 and hands that answer on.
 */
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class Resumer {
    private Resumer() {
    }

    public static Object resume(ResumeTarget target, Object argument, ResultContinuation completion) {
        ResumeState frame;
        if (completion instanceof ResumeState && (((ResumeState) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (ResumeState) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ResumeState(completion);
        }
        switch (frame.label) {
            case 0:
                frame.saved = target;
                frame.label = 1;
                return target.answer(argument, frame);
            case 1:
                return frame.result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
