/*
 * Receives the encoded reply to one channel message; null means no reply (not implemented).
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ReplySink {
    void reply(ByteBuffer reply);
}
