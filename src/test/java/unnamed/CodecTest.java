/*
 * Exercises the channel codecs and reply helpers under Robolectric. It covers envelope encoding
 * and decoding for method calls, successes and errors, including byte layout and the rejection of
 * malformed input, and UTF-8 string conversion in both directions. It also checks the objects that
 * turn handler answers into reply buffers, restoration state, pigeon results or key-event flags.
 * The helpers f and env let each check write a buffer and read it back, with error envelopes
 * turned into plain lists.
 */
package unnamed;

import java.nio.*;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {
    static final EnvelopeCodec C = EnvelopeCodec.INSTANCE;

    /**
     * Switches a just-written buffer to reading from position 0; the cast covers JDKs where flip
     * returns Buffer.
     */
    static ByteBuffer f(ByteBuffer b) {
        return (ByteBuffer) b.flip();
    }

    static void corrupt(Runnable r) {
        assertThrows(IllegalArgumentException.class, r::run);
    }

    /**
     * Decoding throws error envelopes as PlatformException; this turns them into [code, message,
     * details] so they compare like values.
     */
    static Object env(ByteBuffer b) {
        try {
            return C.decodeEnvelope(f(b));
        } catch (PlatformException e) {
            return Arrays.asList(e.code, e.getMessage(), e.details);
        }
    }

    @Test
    public void envelopesRoundTripEveryStandardType() throws Exception {
        byte[] big = new byte[70000];
        // Holds one of each standard value, including a 300-character string and a 70000-byte
        // array that need longer length prefixes.
        Object[] values = {null, true, false, 7, 1L << 40, 2.5, "héllo", new byte[]{1, 2}, new int[]{1, -2},
                new long[]{3L}, new double[]{0.5, -1}, "x".repeat(300), big,
                List.of(1, "x"), Map.of("k", List.of(Map.of("n", 1.0)))};
        List<Object> list = Arrays.asList(values);
        MethodCall call = C.decodeMethodCall(f(C.encodeMethodCall(new MethodCall("m", list))));
        assertEquals("m", call.method);
        assertTrue(Arrays.deepEquals(values, ((List<?>) call.arguments).toArray()));
        assertTrue(Arrays.deepEquals(values, ((List<?>) env(C.encodeSuccess(list))).toArray()));
        // In native order the layout is envelope byte, type tag 3 at offset 1, then the int at
        // offset 2, six bytes in all. A double starts at offset 8, so two header bytes plus
        // padding plus eight bytes make 16.
        ByteBuffer b = f(C.encodeSuccess(1)).order(ByteOrder.nativeOrder());
        assertEquals(List.of(6, 3, 1), List.of(b.remaining(), (int) b.get(1), b.getInt(2)));
        b = f(C.encodeSuccess(1.5)).order(ByteOrder.nativeOrder());
        assertEquals(List.of(16, 1.5), List.of(b.remaining(), b.getDouble(8)));
        // A 300-byte string takes 305 bytes: two header bytes, marker 254 at offset 2, two length
        // bytes and the text. 70000 does not fit in two length bytes, so the array uses marker
        // 255.
        b = f(C.encodeSuccess("x".repeat(300)));
        assertEquals(List.of(305, (byte) 254), List.of(b.remaining(), b.get(2)));
        assertEquals((byte) 255, f(C.encodeSuccess(big)).get(2));

        assertEquals(Arrays.asList("E", "msg", List.of(1)), env(C.encodeErrorWithDetails("E", "msg", List.of(1))));
        // A Throwable as details is sent as its stack trace text, while the null message stays
        // null.
        List<?> e = (List<?>) env(C.encodeErrorWithDetails("E", null, new IllegalStateException("boom")));
        assertTrue(e.get(1) == null && ((String) e.get(2)).startsWith("java.lang.IllegalStateException: boom\n\tat "));
        // encodeError writes envelope byte 1 and then four values, with the code defaulting to
        // "error" and nothing after the details.
        ByteBuffer four = f(C.encodeError("msg", "det"));
        StandardValueCodec v = StandardValueCodec.instance;
        assertEquals(1, four.get());
        assertEquals(Arrays.asList("error", "msg", null, "det", false), Arrays.asList(v.readValue(four), v.readValue(four), v.readValue(four), v.readValue(four), four.hasRemaining()));

        // Each array breaks the format in its own way, and all must raise IllegalArgumentException
        // rather than yield a value.
        corrupt(() -> C.decodeEnvelope(ByteBuffer.wrap(new byte[]{2, 0})));
        corrupt(() -> C.decodeEnvelope(ByteBuffer.wrap(new byte[]{1, 3, 1, 0, 0, 0, 0, 0})));
        corrupt(() -> C.decodeEnvelope(ByteBuffer.wrap(new byte[]{0, 1, 1})));
        corrupt(() -> C.decodeEnvelope(ByteBuffer.wrap(new byte[]{0, 99})));
        corrupt(() -> C.decodeMethodCall(ByteBuffer.wrap(new byte[]{1, 0})));
        // A valid call followed by one stray byte is refused too, so decoding requires the whole
        // buffer to be used.
        ByteBuffer extra = ByteBuffer.allocate(64).put(f(C.encodeMethodCall(new MethodCall("m", null)))).put((byte) 0);
        corrupt(() -> C.decodeMethodCall(f(extra)));
    }

    @Test
    public void utf8CodecBothWaysAndNull() {
        ByteBuffer b = Utf8Codec.INSTANCE.encode("héllo");
        // é takes two bytes, so five characters encode to six; bytes 1 to 3 hold exactly é.
        assertEquals(6, b.capacity());
        assertEquals("héllo", Utf8Codec.INSTANCE.decode(f(b)));
        assertEquals("é", Utf8Codec.INSTANCE.decode((ByteBuffer) ByteBuffer.wrap("héllo".getBytes(Utf8Codec.UTF8_CHARSET)).position(1).limit(3)));
        assertNull(Utf8Codec.INSTANCE.encode(null));
        assertNull(Utf8Codec.INSTANCE.decode(null));
    }

    @Test
    public void repliersAnswerThroughTheirKind() {
        // The handler answers through each reply kind, or throws for any other method name.
        CallContext context = new CallContext(new PlayerChannel(null, "c"), (call, r) -> {
            switch (call.method) {
                case "ok": r.sendReply(call.arguments); break;
                case "err": r.sendResult("E", "m", call.arguments); break;
                case "none": r.sendNullReply(); break;
                default: throw new IllegalStateException("bad");
            }
        });
        ByteBuffer[] out = new ByteBuffer[1];
        java.util.function.Function<String, Object> send = m -> {
            // This placeholder can only be replaced by a callback; sendNullReply passes null,
            // which reads as "no reply".
            out[0] = ByteBuffer.allocate(1);
            context.onMessage(f(C.encodeMethodCall(new MethodCall(m, 5))), b -> out[0] = b);
            return out[0] == null ? "no reply" : env(out[0]);
        };
        assertEquals(5, send.apply("ok"));
        assertEquals(Arrays.asList("E", "m", 5), send.apply("err"));
        assertEquals("no reply", send.apply("none"));
        // A thrown exception is answered as an error envelope with code "error" and the exception
        // message.
        assertEquals(Arrays.asList("error", "bad"), ((List<?>) send.apply("x")).subList(0, 2));

        RestorationStore store = new RestorationStore();
        byte[] data = {1, 2};
        // Only a successful reply leaves the data pending in the store, as the same array. Error
        // and null replies leave it null, and the error is logged under RestorationChannel.
        new RestorationReplier(store, 1, data).sendResult("E", "lost", null);
        new RestorationReplier(store, 1, data).sendNullReply();
        assertNull(store.pendingData);
        assertEquals("Error E while sending restoration data to framework: lost", ShadowLog.getLogsForTag("RestorationChannel").get(0).msg);
        new RestorationReplier(store, 1, data).sendReply("ignored");
        assertSame(data, store.pendingData);
    }

    @Test
    public void channelRepliesBecomeResults() {
        List<ResultBox> got = new ArrayList<>();
        ChannelReplyHandler h = new ChannelReplyHandler(new CallbackHolder(0, (UnaryFunction) r -> got.add((ResultBox) r)), "a.b", 2);
        // A three-element list is a failure carrying code, message and details. The empty and
        // one-element lists are success with kotlin.Unit, while null and a non-list count as the
        // channel being unreachable.
        for (Object m : new Object[]{Arrays.asList("code", "message", null), List.of(), List.of(1), null, "x"}) {
            h.reply(m);
        }
        assertEquals(5, got.size());
        Collector c = (Collector) ((Observer) got.get(0).value).exception;
        assertEquals(Arrays.asList("code", "message", null), Arrays.asList(c.code, c.getMessage(), c.details));
        assertSame(kotlin.Unit.INSTANCE, got.get(1).value);
        assertSame(kotlin.Unit.INSTANCE, got.get(2).value);
        for (ResultBox r : got.subList(3, 5)) {
            c = (Collector) ((Observer) r.value).exception;
            assertEquals(Arrays.asList("channel-error", "Unable to establish connection on channel: 'a.b'.", ""), Arrays.asList(c.code, c.getMessage(), c.details));
        }
    }

    @Test
    public void keyEventReplyReportsHandled() throws Exception {
        List<Boolean> got = new ArrayList<>();
        // Only a JSON reply with handled true counts. A missing reply, a missing key and a
        // non-boolean value all report false, and two of these cases are logged.
        DispatchHandler h = new DispatchHandler(0, new DispatchHandler(0, (KeyEventResponseHandler) got::add));
        for (String p : new String[]{"{handled: true}", "{handled: false}", null, "{}", "{handled: 3}"}) {
            h.reply(p == null ? null : new JSONObject(p));
        }
        assertEquals(List.of(true, false, false, false, false), got);
        assertEquals(2, ShadowLog.getLogsForTag("KeyEventChannel").size());
    }
}
