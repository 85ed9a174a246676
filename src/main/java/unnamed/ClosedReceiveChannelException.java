/*
 * Thrown when an element is read from a channel that was closed without a cause.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class ClosedReceiveChannelException extends NoSuchElementException {
    public ClosedReceiveChannelException(String message) {
        super(message);
    }
}
