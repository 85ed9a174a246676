/*
 * Holds the callback that ChannelReplyHandler invokes for each reply.
 */
package unnamed;

public final class CallbackHolder {
    public final int kind;
    public Object callback;

    public CallbackHolder(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }
}
