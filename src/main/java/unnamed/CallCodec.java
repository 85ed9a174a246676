/*
 * Encodes method calls and their success and error replies, and decodes them back.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface CallCodec {
    ByteBuffer encodeMethodCall(MethodCall call);

    MethodCall decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeSuccess(Object result);

    ByteBuffer encodeError(String message, String details) throws IOException;

    ByteBuffer encodeErrorWithDetails(String code, String message, Object details);

    Object decodeEnvelope(ByteBuffer envelope);
}
