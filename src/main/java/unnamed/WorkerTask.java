/*
 * Runs on the evaluator's executor after an evaluation finished (kind 10): releases the scoring
 * engine the evaluation held. error is the error the evaluation ended with, or null.
 */
package unnamed;

import android.util.Log;

import com.xs.SingEngine;

public final class WorkerTask implements Runnable {
    public final String error;
    public final int kind;
    public final Evaluation evaluation;

    public WorkerTask(String error, int kind, Evaluation evaluation) {
        this.error = error;
        this.kind = kind;
        this.evaluation = evaluation;
    }

    @Override
    public final void run() {
        SingEngine engine = evaluation.engine;
        evaluation.engine = null;
        if (engine != null) {
            engine.delete();
            Log.d("WatchSaySpeech", error == null ? "Engine released" : "Engine released after " + error);
        }
    }
}
