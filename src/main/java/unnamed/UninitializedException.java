/*
 * Thrown when a late-initialized value is read before it was set.
 */
package unnamed;

public final class UninitializedException extends RuntimeException {
    public UninitializedException() {
    }

    public UninitializedException(String message) {
        super(message);
    }
}
