/*
 * Stand-in for Flutter's DartExecutor, the binary messenger to Dart. With no Dart here it plays
 * both ends: a message sent to a channel goes, on the calling thread, to the handler registered
 * for that channel name, and the handler's reply (from any thread) goes back to the sender's
 * ReplySink. With no handler the reply is null, as Dart answers a channel it does not serve.
 * As in the engine, an outgoing buffer's bytes are those before its position (or, when the
 * position is 0, up to its limit); what is delivered is a direct copy positioned at 0.
 */
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.CallContext;
import unnamed.JsonSource;
import unnamed.ReplySink;

public class DartExecutor implements JsonSource {
    private final Map<String, CallContext> handlers = new ConcurrentHashMap<>();

    @Override
    public void setMessageHandler(String channel, CallContext handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, ByteBuffer message, ReplySink callback) {
        CallContext handler = handlers.get(channel);
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        handler.onMessage(copy(message), reply -> {
            if (callback != null) {
                callback.reply(copy(reply));
            }
        });
    }

    private static ByteBuffer copy(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        ByteBuffer source = buffer.duplicate();
        int end = source.position() > 0 ? source.position() : source.limit();
        source.position(0).limit(end);
        ByteBuffer copy = ByteBuffer.allocateDirect(end);
        copy.put(source);
        copy.flip();
        return copy;
    }
}
