/*
 * Receives a producer's channel element by element: hasNext waits for the next element and keeps it
 * in receiveResult for the reader, who resets it to ChannelSymbols.NO_RECEIVE_RESULT.
 */
package unnamed;

public final class ChannelIterator {
    public final ProducerScope<?> channel;
    public Object receiveResult = ChannelSymbols.NO_RECEIVE_RESULT;

    public ChannelIterator(ProducerScope<?> channel) {
        this.channel = channel;
    }

    /**
     * False once the channel is closed without a cause. A close with a cause answers true with
     * CHANNEL_CLOSED in receiveResult, so the reader throws that cause.
     */
    public boolean hasNext() {
        Object element = this.channel.receive();
        this.receiveResult = element;
        return element != ChannelSymbols.CHANNEL_CLOSED || this.channel.closeCause() != null;
    }
}
