/*
 * What a method channel registers on its messenger: decodes each incoming call with the channel's
 * codec and hands it to the handler with a kind-0 RestorationReplier. A handler that throws
 * replies an error envelope.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class CallContext {
    public final PlayerChannel channel;
    public final MethodCallHandler handler;

    public CallContext(PlayerChannel channel, MethodCallHandler handler) {
        this.channel = channel;
        this.handler = handler;
    }

    public void onMessage(ByteBuffer message, ReplySink reply) {
        CallCodec codec = channel.codec;
        try {
            handler.handle(codec.decodeMethodCall(message), new RestorationReplier(this, 0, reply));
        } catch (Exception e) {
            reply.reply(codec.encodeErrorWithDetails("error", e.getMessage(), e));
        }
    }
}
