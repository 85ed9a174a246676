/*
 * Turns a log message into the event payload: its protobuf bytes.
 */
package unnamed;

public final class PayloadTransformer {
    public byte[] apply(ProtoBuilder.Message message) {
        return message.toByteArray();
    }
}
