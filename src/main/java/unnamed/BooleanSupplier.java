/*
 * Work that SpeechEvaluator.runGuarded runs for an evaluation; its return value is ignored.
 */
package unnamed;

public interface BooleanSupplier {
    Object invoke();
}
