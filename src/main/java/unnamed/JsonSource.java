/*
 * The binary messenger between the app and the Dart side: routes messages by channel name.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface JsonSource {
    /** Sets (or, with null, removes) the handler of messages that arrive on channel. */
    void setMessageHandler(String channel, CallContext handler);

    /** Sends message to channel; callback, when given, gets the reply. */
    void send(String channel, ByteBuffer message, ReplySink callback);
}
