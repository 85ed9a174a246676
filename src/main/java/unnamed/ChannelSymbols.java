/*
 * Markers a ChannelIterator keeps in receiveResult instead of an element.
 */
package unnamed;

public final class ChannelSymbols {
    /** No element taken since the last read. */
    public static final Condition NO_RECEIVE_RESULT = new Condition("NO_RECEIVE_RESULT", 0);
    /** The channel is closed and drained. */
    public static final Condition CHANNEL_CLOSED = new Condition("CLOSED", 0);

    private ChannelSymbols() {
    }
}
