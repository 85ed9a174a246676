/*
 * Runs one evaluation on the evaluator's executor. A warrant that expired while the task waited
 * ends it with invalid_assessment; otherwise it creates the scoring engine (held by the evaluation
 * until WorkerTask releases it) and starts a SentenceScoreTask through runGuarded. The engine's
 * answer, a result JSON or an error code, is finished on the main thread.
 */
package unnamed;

import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import java.io.File;

import org.json.JSONObject;

public final class EvaluationTask implements Runnable, BaseSingEngine.ResultListener {
    public final long expiresAt;
    public final Evaluation evaluation;
    public final SpeechEvaluator evaluator;
    public final File file;
    public final String warrantId;
    public final String appId;
    public final String userId;
    public final String reference;

    public EvaluationTask(long expiresAt, Evaluation evaluation, SpeechEvaluator evaluator, File file, String warrantId, String appId, String userId, String reference) {
        this.expiresAt = expiresAt;
        this.evaluation = evaluation;
        this.evaluator = evaluator;
        this.file = file;
        this.warrantId = warrantId;
        this.appId = appId;
        this.userId = userId;
        this.reference = reference;
    }

    @Override
    public final void run() {
        // expiresAt is in seconds, as checked when the call came in
        if (expiresAt <= System.currentTimeMillis() / 1000L) {
            finish(null, "invalid_assessment", null);
            return;
        }
        evaluator.runGuarded(evaluation, () -> {
            SingEngine engine = new SingEngine(warrantId, userId, this);
            evaluation.engine = engine;
            return new SentenceScoreTask(reference, engine, appId, file).startScoring();
        });
    }

    @Override
    public final void onResult(JSONObject result) {
        finish(result.toString(), null, null);
    }

    @Override
    public final void onError(int code, String message) {
        finish(null, "assessment_failed", code);
    }

    private void finish(Object result, String error, Integer code) {
        evaluator.mainHandler.post(() -> SpeechEvaluator.finishEvaluation(evaluator, evaluation, result, error, code, 0));
    }
}
