/*
 * The completing side of a pending task: holds the failure that it was completed with.
 */
package unnamed;

public final class CompletionSource {
    public Exception failure;

    public void setFailure(Exception failure) {
        this.failure = failure;
    }
}
