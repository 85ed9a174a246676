/*
 * One speech evaluation: the reply of its "evaluate" call, its main-thread timeout, whether it has
 * finished, and the scoring engine it holds until WorkerTask releases it.
 */
package unnamed;

import com.xs.SingEngine;

public final class Evaluation {
    public final RestorationReplier callback;
    public EvaluationAction timeout;
    public volatile boolean finished;
    public volatile SingEngine engine;

    public Evaluation(RestorationReplier callback) {
        this.callback = callback;
    }
}
