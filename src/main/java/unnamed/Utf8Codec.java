/*
 * Converts between Java strings and ByteBuffers using UTF-8; the shared INSTANCE implements
 * MessageCodec by forwarding encode and decode to the static helpers. A null string or buffer maps
 * to null in both directions.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Кодек, выполняющий преобразование строк в ByteBuffer'ы и обратно.
 */
public final class Utf8Codec implements MessageCodec {
    public static final Charset UTF8_CHARSET = Charset.forName("UTF8");
    public static final Utf8Codec INSTANCE = new Utf8Codec();

    /**
     * Декодирует ByteBuffer в строку Java.
     *
     * @param buffer Буфер байтов, который необходимо преобразовать.
     * @return Результат преобразования буфера.
     */
    public static String decodeBuffer(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        byte[] bytes;
        int offset;
        int remaining = buffer.remaining();
        // An array-backed buffer is read in place without moving its position, while any other
        // buffer has its remaining bytes copied out, which advances its position.
        if (buffer.hasArray()) {
            bytes = buffer.array();
            offset = buffer.arrayOffset() + buffer.position();
        } else {
            bytes = new byte[remaining];
            buffer.get(bytes);
            offset = 0;
        }
        return new String(bytes, offset, remaining, UTF8_CHARSET);
    }

    /**
     * Кодирует строку Java в ByteBuffer.
     *
     * @param string Строка, которую необходимо преобразовать.
     * @return Результат преобразования строки.
     */
    public static ByteBuffer encodeString(String string) {
        if (string == null) {
            return null;
        }
        byte[] bytes = string.getBytes(UTF8_CHARSET);
        // The direct buffer has exactly the encoded length; for example, "é" is 2 UTF-8 bytes, so
        // the capacity is 2.
        ByteBuffer directBuffer = ByteBuffer.allocateDirect(bytes.length);
        directBuffer.put(bytes);
        return directBuffer;
    }

    @Override // unnamed.MessageCodec
    public final ByteBuffer encode(Object any) {
        // The cast means a non-String argument throws ClassCastException, while null passes
        // through and yields null.
        return encodeString((String) any);
    }

    @Override // unnamed.MessageCodec
    public final Object decode(ByteBuffer binary) {
        return decodeBuffer(binary);
    }
}
