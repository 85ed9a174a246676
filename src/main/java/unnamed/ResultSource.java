/*
 * Gives a result, and tells whether asking again could give another one.
 */
package unnamed;

public interface ResultSource {
    boolean shouldRetry();

    ResultValue getValue();
}
