/*
 * Pending API results that a listener notification completes; completed counts the completions.
 */
package unnamed;

public final class PendingResults {
    public static int completed;

    public static synchronized void complete() {
        completed++;
    }
}
