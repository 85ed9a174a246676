/*
 * Encodes and decodes method calls and their replies as byte buffers, with each value written
 * through StandardValueCodec. A reply starts with a tag byte: 0 followed by one value for success,
 * or 1 followed by error fields. A method call is the method name then its arguments, with no tag.
 * Each encoded message is copied into a direct buffer sized to exactly the written bytes. Decoding
 * reads in native byte order and requires the whole buffer to be consumed.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class EnvelopeCodec implements CallCodec {
    public static final EnvelopeCodec INSTANCE;

    static {
        // Makes sure the value codec is initialised first.
        StandardValueCodec standardValueCodec = StandardValueCodec.instance;
        INSTANCE = new EnvelopeCodec();
    }

    @Override
    public final ByteBuffer encodeSuccess(Object result) {
        // A checked exception thrown while writing is rethrown unwrapped through sneakyThrow.
        try {
            ByteWriter byteWriter = new ByteWriter();
            byteWriter.write(0);
            StandardValueCodec.instance.writeValue(byteWriter, result);
            ByteBuffer directAllocate = ByteBuffer.allocateDirect(byteWriter.size());
            directAllocate.put(byteWriter.buffer(), 0, byteWriter.size());
            return directAllocate;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final ByteBuffer encodeError(String message, String details) throws IOException {
        // Writes the fixed code "error", then message as the message, null as the details, and
        // details as a fourth value.
        ByteWriter byteWriter = new ByteWriter();
        byteWriter.write(1);
        StandardValueCodec standardValueCodec = StandardValueCodec.instance;
        standardValueCodec.writeValue(byteWriter, "error");
        standardValueCodec.writeValue(byteWriter, message);
        standardValueCodec.writeValue(byteWriter, null);
        standardValueCodec.writeValue(byteWriter, details);
        ByteBuffer directAllocate = ByteBuffer.allocateDirect(byteWriter.size());
        directAllocate.put(byteWriter.buffer(), 0, byteWriter.size());
        return directAllocate;
    }

    @Override
    public final ByteBuffer encodeErrorWithDetails(String code, String message, Object details) {
        try {
            ByteWriter byteWriter = new ByteWriter();
            byteWriter.write(1);
            StandardValueCodec standardValueCodec = StandardValueCodec.instance;
            standardValueCodec.writeValue(byteWriter, code);
            standardValueCodec.writeValue(byteWriter, message);
            // A Throwable is sent as its stack-trace text rather than as the object.
            if (details instanceof Throwable) {
                standardValueCodec.writeValue(byteWriter, Log.getStackTraceString((Throwable) details));
            } else {
                standardValueCodec.writeValue(byteWriter, details);
            }
            ByteBuffer directAllocate = ByteBuffer.allocateDirect(byteWriter.size());
            directAllocate.put(byteWriter.buffer(), 0, byteWriter.size());
            return directAllocate;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final MethodCall decodeMethodCall(ByteBuffer byteBuffer) {
        // The method name must be a String and no bytes may remain after the arguments; otherwise
        // Failures.fail is called.
        byteBuffer.order(ByteOrder.nativeOrder());
        StandardValueCodec standardValueCodec = StandardValueCodec.instance;
        Object method = standardValueCodec.readValue(byteBuffer);
        Object arguments = standardValueCodec.readValue(byteBuffer);
        if (method instanceof String) {
            if (!byteBuffer.hasRemaining()) {
                return new MethodCall((String) method, arguments);
            }
        }
        Failures.fail("Method call corrupted");
        return null;
    }

    @Override
    public final Object decodeEnvelope(ByteBuffer byteBuffer) {
        byteBuffer.order(ByteOrder.nativeOrder());
        // Tag 0 returns its value when nothing follows it; a tag-0 value that leaves bytes over
        // continues into the error reading below. Tag 1 reads code, message and details and throws
        // PlatformException. The code must be a String, the message a String or null, and the
        // buffer fully consumed. Any other tag or shape calls Failures.fail.
        byte tag = byteBuffer.get();
        if (tag != 0) {
            if (tag != 1) {
                Failures.fail("Envelope corrupted");
                return null;
            }
        } else {
            Object result = StandardValueCodec.instance.readValue(byteBuffer);
            if (!byteBuffer.hasRemaining()) {
                return result;
            }
        }
        StandardValueCodec standardValueCodec = StandardValueCodec.instance;
        Object code = standardValueCodec.readValue(byteBuffer);
        Object message = standardValueCodec.readValue(byteBuffer);
        Object details = standardValueCodec.readValue(byteBuffer);
        if (!(code instanceof String)) {
            Failures.fail("Envelope corrupted");
            return null;
        }
        if ((message == null || (message instanceof String)) && !byteBuffer.hasRemaining()) {
            throw new PlatformException((String) code, (String) message, details);
        }
        Failures.fail("Envelope corrupted");
        return null;
    }

    @Override
    public final ByteBuffer encodeMethodCall(MethodCall methodCall) {
        // Unlike replies, a method call has no tag byte before the name.
        ByteWriter byteWriter = new ByteWriter();
        StandardValueCodec standardValueCodec = StandardValueCodec.instance;
        standardValueCodec.writeValue(byteWriter, methodCall.method);
        standardValueCodec.writeValue(byteWriter, methodCall.arguments);
        ByteBuffer directAllocate = ByteBuffer.allocateDirect(byteWriter.size());
        directAllocate.put(byteWriter.buffer(), 0, byteWriter.size());
        return directAllocate;
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
