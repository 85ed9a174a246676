/*
 * A continuation: gets the outcome of the computation it waits for, a value or, when that failed,
 * an Observer holding the exception.
 */
package unnamed;

public interface ResultContinuation {
    void resumeWith(Object outcome);
}
