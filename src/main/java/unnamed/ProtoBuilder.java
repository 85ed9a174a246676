/*
 * Builder of a protobuf-lite style message (ProtoBuilder.Message). A builder starts on a message
 * that it shares with its source; ensureMutable swaps in a private copy before the first change, so
 * built messages never change afterwards.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class ProtoBuilder {
    public Message message;
    private boolean shared = true;

    public ProtoBuilder(Message message) {
        this.message = message;
    }

    public final void ensureMutable() {
        if (shared) {
            message = message.copy();
            shared = false;
        }
    }

    public final Message build() {
        shared = true;
        return message;
    }

    /**
     * A message: field values by field number, written in the protobuf wire format (ints, longs,
     * booleans and enums as varints; strings, byte arrays and messages length-delimited).
     */
    public abstract static class Message implements Cloneable {
        private TreeMap<Integer, Object> fields = new TreeMap<>();

        /** Sets a field; like a protobuf setter, a null value throws NullPointerException. */
        final void set(int number, Object value) {
            fields.put(number, Objects.requireNonNull(value));
        }

        /** The field's value, or fallback when it was never set. */
        final Object get(int number, Object fallback) {
            Object value = fields.get(number);
            return value != null ? value : fallback;
        }

        final Message copy() {
            try {
                Message copy = (Message) clone();
                copy.fields = new TreeMap<>(fields);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        public final byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<Integer, Object> field : fields.entrySet()) {
                Object value = field.getValue();
                if (value instanceof Message) {
                    value = ((Message) value).toByteArray();
                } else if (value instanceof String) {
                    value = ((String) value).getBytes(StandardCharsets.UTF_8);
                }
                if (value instanceof byte[]) {
                    byte[] bytes = (byte[]) value;
                    writeVarint(out, field.getKey() << 3 | 2);
                    writeVarint(out, bytes.length);
                    out.write(bytes, 0, bytes.length);
                } else {
                    writeVarint(out, field.getKey() << 3);
                    writeVarint(out, value instanceof Boolean ? ((Boolean) value ? 1 : 0)
                            : value instanceof Enum ? ((Enum) value).ordinal() : ((Number) value).longValue());
                }
            }
            return out.toByteArray();
        }

        private static void writeVarint(ByteArrayOutputStream out, long value) {
            while ((value & ~0x7FL) != 0) {
                out.write((int) (value & 0x7F) | 0x80);
                value >>>= 7;
            }
            out.write((int) value);
        }
    }
}
