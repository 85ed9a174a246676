/*
 * A method channel: a name on a messenger, with the codec of its calls and replies.
 */
package unnamed;

public final class PlayerChannel {
    public final JsonSource messenger;
    public final String name;
    public final CallCodec codec;

    public PlayerChannel(JsonSource messenger, String name) {
        this(messenger, name, EnvelopeCodec.INSTANCE);
    }

    public PlayerChannel(JsonSource messenger, String name, CallCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Routes the channel's calls to handler; null removes it. */
    public void setHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new CallContext(this, handler));
    }
}
