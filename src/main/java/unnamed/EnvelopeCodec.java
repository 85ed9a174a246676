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
    public final ByteBuffer encodeSuccess(Object obj) {
        // A checked exception thrown while writing is rethrown unwrapped through sneakyThrow.
        try {
            ByteWriter byteWriter = new ByteWriter();
            byteWriter.write(0);
            StandardValueCodec.instance.writeValue(byteWriter, obj);
            ByteBuffer directAllocate = ByteBuffer.allocateDirect(byteWriter.size());
            directAllocate.put(byteWriter.buffer(), 0, byteWriter.size());
            return directAllocate;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final ByteBuffer encodeError(String str, String str2) throws IOException {
        // Writes the fixed code "error", then str as the message, null as the details, and str2 as
        // a fourth value.
        ByteWriter byteWriter = new ByteWriter();
        byteWriter.write(1);
        StandardValueCodec standardValueCodec = StandardValueCodec.instance;
        standardValueCodec.writeValue(byteWriter, "error");
        standardValueCodec.writeValue(byteWriter, str);
        standardValueCodec.writeValue(byteWriter, null);
        standardValueCodec.writeValue(byteWriter, str2);
        ByteBuffer directAllocate = ByteBuffer.allocateDirect(byteWriter.size());
        directAllocate.put(byteWriter.buffer(), 0, byteWriter.size());
        return directAllocate;
    }

    @Override
    public final ByteBuffer encodeErrorWithDetails(String str, String str2, Object obj) {
        try {
            ByteWriter byteWriter = new ByteWriter();
            byteWriter.write(1);
            StandardValueCodec standardValueCodec = StandardValueCodec.instance;
            standardValueCodec.writeValue(byteWriter, str);
            standardValueCodec.writeValue(byteWriter, str2);
            // A Throwable is sent as its stack-trace text rather than as the object.
            if (obj instanceof Throwable) {
                standardValueCodec.writeValue(byteWriter, Log.getStackTraceString((Throwable) obj));
            } else {
                standardValueCodec.writeValue(byteWriter, obj);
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
        Object objReadValue = standardValueCodec.readValue(byteBuffer);
        Object objReadValue2 = standardValueCodec.readValue(byteBuffer);
        if (objReadValue instanceof String) {
            if (!byteBuffer.hasRemaining()) {
                return new MethodCall((String) objReadValue, objReadValue2);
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
        byte b = byteBuffer.get();
        if (b != 0) {
            if (b != 1) {
                Failures.fail("Envelope corrupted");
                return null;
            }
        } else {
            Object objReadValue = StandardValueCodec.instance.readValue(byteBuffer);
            if (!byteBuffer.hasRemaining()) {
                return objReadValue;
            }
        }
        StandardValueCodec standardValueCodec = StandardValueCodec.instance;
        Object objReadValue2 = standardValueCodec.readValue(byteBuffer);
        Object objReadValue3 = standardValueCodec.readValue(byteBuffer);
        Object objReadValue4 = standardValueCodec.readValue(byteBuffer);
        if (!(objReadValue2 instanceof String)) {
            Failures.fail("Envelope corrupted");
            return null;
        }
        if ((objReadValue3 == null || (objReadValue3 instanceof String)) && !byteBuffer.hasRemaining()) {
            throw new PlatformException((String) objReadValue2, (String) objReadValue3, objReadValue4);
        }
        Failures.fail("Envelope corrupted");
        return null;
    }

    @Override
    public final ByteBuffer encodeMethodCall(MethodCall methodCall) {
        // Unlike replies, a method call has no tag byte before the name.
        ByteWriter byteWriter = new ByteWriter();
        StandardValueCodec standardValueCodec = StandardValueCodec.instance;
        standardValueCodec.writeValue(byteWriter, (String) methodCall.method);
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
