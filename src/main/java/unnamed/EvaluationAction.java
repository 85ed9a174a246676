/*
 * Ends an evaluation on the main thread with an error: kind 0 when its 65 s timeout fires, kind 2
 * when the scoring engine could not be linked, kind 3 when the scoring work threw.
 */
package unnamed;

public final class EvaluationAction implements Runnable {
    public final SpeechEvaluator evaluator;
    public final Evaluation evaluation;
    public final int kind;

    public EvaluationAction(SpeechEvaluator evaluator, Evaluation evaluation, int kind) {
        this.evaluator = evaluator;
        this.evaluation = evaluation;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String error;
        switch (kind) {
            case 0:
                error = "assessment_timeout";
                break;
            case 2:
                error = "assessment_unavailable";
                break;
            default:
                error = "assessment_failed";
                break;
        }
        SpeechEvaluator.finishEvaluation(evaluator, evaluation, null, error, null, 0);
    }
}
