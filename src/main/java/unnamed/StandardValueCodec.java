/*
 * Writes and reads values in the standard message codec's wire format: a type tag byte, then the
 * value in native byte order; sizes take one byte below 254, else 254 and a char, or 255 and an
 * int; doubles and number arrays are aligned to their element size from the message start.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandardValueCodec {
    public static final StandardValueCodec instance = new StandardValueCodec();

    /**
     * The byte order is fixed once from the host: on a little-endian host the writers emit the
     * lowest byte first.
     */
    private static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

    /**
     * Each value starts with its tag byte; lists and maps recurse, so every element and every key
     * carries its own tag.
     */
    public void writeValue(ByteWriter out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            // Booleans need no payload: the tag itself is the value, 1 for true and 2 for false.
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            // Short and Byte are widened and share tag 3 with Integer, so readValue gives them
            // back as Integer.
            out.write(3);
            writeInt(out, ((Number) value).intValue());
        } else if (value instanceof Long) {
            out.write(4);
            writeLong(out, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            // A Float is widened to double, so it reads back as Double. Padding follows the tag:
            // with 5 bytes written, 3 zeros put the 8 value bytes at offset 8.
            out.write(6);
            align(out, 8);
            writeLong(out, Double.doubleToLongBits(((Number) value).doubleValue()));
        } else if (value instanceof CharSequence) {
            out.write(7);
            // The size prefix counts UTF-8 bytes, not chars, so a two-byte character adds 2.
            writeBytes(out, value.toString().getBytes(Utf8Codec.UTF8_CHARSET));
        } else if (value instanceof byte[]) {
            out.write(8);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof int[]) {
            int[] array = (int[]) value;
            out.write(9);
            // The size comes before the padding, and readValue reads the size and then aligns in
            // that same order.
            writeSize(out, array.length);
            align(out, 4);
            for (int n : array) {
                writeInt(out, n);
            }
        } else if (value instanceof long[]) {
            long[] array = (long[]) value;
            out.write(10);
            writeSize(out, array.length);
            align(out, 8);
            for (long n : array) {
                writeLong(out, n);
            }
        } else if (value instanceof double[]) {
            double[] array = (double[]) value;
            out.write(11);
            writeSize(out, array.length);
            align(out, 8);
            for (double d : array) {
                writeLong(out, Double.doubleToLongBits(d));
            }
        } else if (value instanceof List) {
            List list = (List) value;
            out.write(12);
            writeSize(out, list.size());
            for (Object item : list) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(13);
            writeSize(out, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            // value is never null here, because null was handled first with tag 0.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    /**
     * Reads one value at the buffer's position and leaves the position just past it. An empty
     * buffer goes to Failures.fail.
     */
    public Object readValue(ByteBuffer in) {
        if (!in.hasRemaining()) {
            Failures.fail("Message corrupted");
        }
        // get returns a signed byte, so a tag byte of 0xFF arrives as -1. That value, tag 5 and
        // anything above 13 reach the default case.
        int type = in.get();
        switch (type) {
            case 0:
                return null;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                return in.getInt();
            case 4:
                return in.getLong();
            case 6:
                align(in, 8);
                return in.getDouble();
            case 7:
                return new String(readBytes(in), Utf8Codec.UTF8_CHARSET);
            case 8:
                return readBytes(in);
            case 9: {
                int[] array = new int[readSize(in)];
                align(in, 4);
                for (int i = 0; i < array.length; i++) {
                    array[i] = in.getInt();
                }
                return array;
            }
            case 10: {
                long[] array = new long[readSize(in)];
                align(in, 8);
                for (int i = 0; i < array.length; i++) {
                    array[i] = in.getLong();
                }
                return array;
            }
            case 11: {
                double[] array = new double[readSize(in)];
                align(in, 8);
                for (int i = 0; i < array.length; i++) {
                    array[i] = in.getDouble();
                }
                return array;
            }
            case 12: {
                int size = readSize(in);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(in));
                }
                return list;
            }
            case 13: {
                int size = readSize(in);
                // Keys are read into a HashMap, so the written entry order is lost, and a key that
                // repeats keeps its last value.
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // Java evaluates arguments left to right, so each key is read before its
                    // value, matching the order writeValue used.
                    map.put(readValue(in), readValue(in));
                }
                return map;
            }
            default:
                Failures.fail("Message corrupted");
                return null;
        }
    }

    /**
     * For example, 253 takes one byte, 300 takes 254 and then two bytes, and 70000 takes 255 and
     * then four bytes.
     */
    private static void writeSize(ByteWriter out, int size) {
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            writeChar(out, size);
        } else {
            out.write(255);
            writeInt(out, size);
        }
    }

    private static void writeChar(ByteWriter out, int value) {
        if (LITTLE_ENDIAN) {
            out.write(value);
            out.write(value >>> 8);
        } else {
            out.write(value >>> 8);
            out.write(value);
        }
    }

    private static void writeInt(ByteWriter out, int value) {
        // On a little-endian host the shifts are 0, 8, 16 and 24, so the lowest byte goes out
        // first.
        for (int i = 0; i < 4; i++) {
            out.write(value >>> (LITTLE_ENDIAN ? 8 * i : 24 - 8 * i));
        }
    }

    private static void writeLong(ByteWriter out, long value) {
        for (int i = 0; i < 8; i++) {
            out.write((int) (value >>> (LITTLE_ENDIAN ? 8 * i : 56 - 8 * i)));
        }
    }

    private static void writeBytes(ByteWriter out, byte[] bytes) {
        writeSize(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /** Pads with zeros up to the next multiple of alignment. */
    private static void align(ByteWriter out, int alignment) {
        // Alignment counts from the number of bytes written so far. With alignment 4 and 6 bytes
        // written, 2 zeros bring the stream to 8.
        int mod = out.size() % alignment;
        if (mod != 0) {
            for (int i = 0; i < alignment - mod; i++) {
                out.write(0);
            }
        }
    }

    private static void align(ByteBuffer in, int alignment) {
        // This mirrors the writer: the read position skips ahead by as many bytes as the writer
        // padded.
        int mod = in.position() % alignment;
        if (mod != 0) {
            in.position(in.position() + alignment - mod);
        }
    }

    private static int readSize(ByteBuffer in) {
        // Masking with 0xff turns the signed byte into 0 to 255, so the 254 and 255 markers can be
        // recognized.
        int b = in.get() & 0xff;
        if (b < 254) {
            return b;
        }
        // getChar reads an unsigned 16-bit value, which covers every size the writer sends with
        // marker 254, up to 0xffff.
        return b == 254 ? in.getChar() : in.getInt();
    }

    private static byte[] readBytes(ByteBuffer in) {
        // The array length comes from the size prefix, and get(bytes) then reads exactly that many
        // bytes.
        byte[] bytes = new byte[readSize(in)];
        in.get(bytes);
        return bytes;
    }
}
