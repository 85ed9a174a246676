/*
 * Tests shared helpers: capacity growth, copying collections into arrays, appending to a value,
 * UTF-8 length, JSON conversion, looper checks, closing with suppressed errors, keyed execution
 * contexts, coroutine exception routing, channel collection, a resumable call, parcel writing, an
 * object encoder and a UTF-8 codec. It runs under Robolectric so the Android looper, handler and
 * parcel classes work on the JVM. The lying helper builds collections whose reported size
 * disagrees with what their iterator yields, which shows that the array helpers go by the
 * iterator.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.CommonUtils.*;

import android.os.*;
import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.CancellationException;
import kotlin.Unit;
import kotlin.coroutines.*;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    static Collection<Object> lying(int size, Object... items) {
        return new AbstractCollection<Object>() {
            public int size() { return size; }
            public Iterator<Object> iterator() { return Arrays.asList(items).iterator(); }
        };
    }

    @Test
    public void capacityArraysAndAppend() {
        // growCapacity(10, 11) gives 16 and growCapacity(4, 20) gives 32, while a capacity already
        // large enough (5 for a need of 3) is returned unchanged. Near the int limit the result
        // stops at Integer.MAX_VALUE, and a negative need is rejected.
        assertEquals(16, growCapacity(10, 11)); assertEquals(32, growCapacity(4, 20));
        assertEquals(5, growCapacity(5, 3));
        assertEquals(Integer.MAX_VALUE, growCapacity(Integer.MAX_VALUE - 9, Integer.MAX_VALUE));
        assertThrows(IllegalArgumentException.class, () -> growCapacity(1, -1));

        assertArrayEquals(new Object[] {1, 2}, toObjectArray(List.of(1, 2)));
        // A claimed size of 5 with two items yields a two-slot array, and a claimed size of 1 with
        // three items yields three slots. No items at all returns the shared EMPTY_ARRAY instance.
        assertArrayEquals(new Object[] {1, 2}, toObjectArray(lying(5, 1, 2)));
        assertArrayEquals(new Object[] {1, 2, 3}, toObjectArray(lying(1, 1, 2, 3)));
        assertSame(EMPTY_ARRAY, toObjectArray(lying(3)));

        String[] big = {"x", "x", "x", "x"}, one = {"x"};
        // An array that is large enough is filled in place, and the slot after the last item is
        // set to null while later slots keep "x". One that is too small is replaced by a new array
        // of the same component type, here String[], sized to the items actually seen.
        assertSame(big, toTypedArray(List.of("a", "b"), big));
        assertArrayEquals(new Object[] {"a", "b", null, "x"}, big);
        assertArrayEquals(new String[] {"a", "b"}, toTypedArray(List.of("a", "b"), new String[1]));
        Object[] r = toTypedArray(lying(5, "a"), new String[0]);
        assertArrayEquals(new String[] {"a"}, r);
        assertEquals(String[].class, r.getClass());
        // Even with no items, a given array of length 1 is returned with its slot 0 set to null.
        assertSame(one, toTypedArray(List.of(), one)); assertNull(one[0]);

        // Starting from null, the first append makes a list, and later appends add to that same
        // object and return it.
        Object v = appendValue(appendValue(null, "a"), "b");
        assertSame(v, appendValue(v, "c"));
        assertEquals(List.of("a", "b", "c"), v);
    }

    @Test
    public void utf8Length() {
        for (String s : new String[] {"abc", "aé", "😀", "é😀€x", "€éx", "a\ud800b", "\udc00"})
            assertEquals(s, s.getBytes(Utf8Codec.UTF8_CHARSET).length, CommonUtils.utf8Length(s));
    }

    @Test
    public void jsonLooperCloseAndUninitialized() throws Exception {
        // JSON arrays become lists and objects become maps, and JSON null turns into Java null,
        // which prints as null.
        assertEquals("{a=[1, null, {b=s}], n=null}", "" + jsonToJava(new JSONObject("{\"a\":[1,null,{\"b\":\"s\"}],\"n\":null}")));

        Handler main = new Handler(Looper.getMainLooper());
        // On the main looper's own thread the check passes. A new plain thread has no looper, so
        // the check fails with a message that names the main thread and reports a null current
        // looper.
        checkCalledOnLooper(main);
        Throwable[] off = new Throwable[1];
        Thread t = new Thread(() -> off[0] = assertThrows(IllegalStateException.class, () -> checkCalledOnLooper(main)));
        t.start(); t.join();
        assertEquals("Must be called on " + main.getLooper().getThread().getName() + " thread, but got null current looper.", off[0].getMessage());

        Closeable bad = () -> { throw new IOException("close"); };
        // Nothing happens when there is nothing to close. With no earlier exception, a close
        // failure is thrown; otherwise it is attached as suppressed to the earlier exception and
        // not thrown.
        closeWithSuppressed(null, null);
        assertEquals("close", assertThrows(IOException.class, () -> closeWithSuppressed(bad, null)).getMessage());
        Exception first = new Exception(); closeWithSuppressed(bad, first);
        assertEquals("close", first.getSuppressed()[0].getMessage());

        Exception u = assertThrows(UninitializedException.class, () -> throwUninitialized("x"));
        assertEquals("lateinit property x has not been initialized", u.getMessage());
        // The top stack frame belongs to the calling test class, not to the helper that throws.
        assertTrue(u.getStackTrace()[0].getClassName().startsWith(getClass().getName()));
    }

    /**
     * Context element that records the exception it receives and, when re is set, throws re from
     * inside the handler.
     */
    static class H extends AbstractContextElement implements ExceptionHandler {
        RuntimeException re;
        Throwable got;
        H(ContextKey k, RuntimeException r) { super(k); re = r; }
        public void handleException(Throwable e) { got = e; if (re != null) throw re; }
    }

    @Test
    public void contextsAndExceptionHandling() {
        ContextKey k1 = new ContextKey() {}, k2 = new ContextKey() {}, hk = ExceptionHandlerKey.INSTANCE;
        H a = new H(k1, null), b = new H(k2, null), a2 = new H(k1, null);
        // plus combines elements, and an element whose key is already present replaces the earlier
        // one, so c.get(k1) returns a2.
        ExecutionContext ab = a.plus(b), c = ab.plus(a2);
        assertSame(a, ab.get(k1)); assertSame(b, ab.get(k2));
        // Removing one key from a two-element context returns the other element itself. Removing
        // an absent key returns the same element, and removing the only key gives EmptyContext.
        assertSame(b, ab.minusKey(k1)); assertSame(a, ab.minusKey(k2));
        assertSame(a, a.minusKey(k2));
        assertSame(EmptyContext.INSTANCE, a.minusKey(k1));
        assertSame(a, EmptyContext.INSTANCE.plus(a));
        assertSame(a2, c.get(k1));
        // fold visits b before a2, so the replacing element comes last: "-" plus "b" plus "a2"
        // gives "-ba2".
        assertEquals("-ba2", c.fold("-", (s, e) -> s + (e == b ? "b" : e == a2 ? "a2" : "a")));

        RuntimeException boom = new RuntimeException(), other = new RuntimeException();
        H h = new H(hk, null);
        // When the context has a handler element, the exception goes to that handler.
        handleCoroutineException(b.plus(h), boom);
        assertSame(boom, h.got);
        List<Throwable> caught = new ArrayList<>();
        // Without a usable handler, the exception reaches the current thread's uncaught-exception
        // handler. That handler is swapped here to capture them and is reset in finally.
        Thread.currentThread().setUncaughtExceptionHandler((th, e) -> caught.add(e));
        try {
            handleCoroutineException(b, boom);
            handleCoroutineException(new H(hk, other), boom);
            handleCoroutineException(new H(hk, boom), boom);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertSame(boom, caught.get(0));
        // A handler that throws a different exception makes the uncaught handler receive a new
        // exception caused by it, with the original suppressed. A handler that rethrows the
        // original passes it on unchanged.
        assertSame(other, caught.get(1).getCause()); assertSame(boom, caught.get(1).getSuppressed()[0]);
        assertSame(boom, caught.get(2));
    }

    /**
     * Continuation with an empty context that ignores any result, for calls that require one.
     */
    static final Continuation<Object> DONE = new Continuation<Object>() {
        public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
        public void resumeWith(Object o) { }
    };

    @Test
    public void collectChannelAndBindCollector() throws Exception {
        List<Object> got = new ArrayList<>();
        RuntimeException boom = new RuntimeException();
        // The collector fails with boom on the value 0 and records every other value.
        Function2<Object, Continuation<? super Unit>, Object> col = (v, k) -> {
            if (v.equals(0)) throw boom;
            got.add(v);
            return Unit.INSTANCE;
        };
        ProducerScope<Object> p = new ProducerScope<>(), failed = new ProducerScope<>();
        p.send(1); p.send(2); p.close(null);
        // A channel closed normally delivers both values and then returns Unit. One closed with a
        // cause first delivers its remaining value 3 and then throws that cause.
        assertSame(Unit.INSTANCE, collectChannel(col, p, true, DONE));
        Exception cause = new Exception();
        failed.send(3); failed.close(cause);
        assertSame(cause, assertThrows(Exception.class, () -> collectChannel(col, failed, false, DONE)));
        assertEquals(List.of(1, 2, 3), got);
        for (boolean consume : new boolean[] {true, false}) {
            ProducerScope<Object> open = new ProducerScope<>();
            open.send(0);
            assertSame(boom, assertThrows(RuntimeException.class, () -> collectChannel(col, open, consume, DONE)));
            Throwable cc = open.closeCause();
            // When the collector throws, consume true cancels the channel with a
            // CancellationException caused by the collector's error. With false the channel is
            // left with no close cause.
            assertTrue(consume ? cc instanceof CancellationException && cc.getCause() == boom : cc == null);
        }

        Collector target = new Collector("c", "m", null); ObserverWrapper[] sub = new ObserverWrapper[1];
        // The flow is subscribed with a wrapper whose consumer holds the given collector.
        bindCollector((Flow<Object>) s -> sub[0] = s, target);
        assertSame(target, sub[0].consumer.collector);
    }

    @Test
    public void resumerGoesOnFromSavedState() {
        Object[] out = new Object[1]; ResultContinuation done = o -> out[0] = o;
        // A target that returns a value directly makes resume return that value.
        assertEquals("X1", Resumer.resume((arg, k) -> "X" + arg, 1, done));
        ResultContinuation[] held = new ResultContinuation[1];
        ResumeTarget later = (arg, k) -> { held[0] = k; return IntrinsicsKt.getCOROUTINE_SUSPENDED(); };
        // A target that suspends makes resume return COROUTINE_SUSPENDED, and the continuation it
        // got is a ResumeState saving that target. Resuming it later delivers the result to the
        // original continuation.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), Resumer.resume(later, 1, done));
        assertSame(later, ((ResumeState) held[0]).saved);
        held[0].resumeWith("late");
        assertEquals("late", out[0]);
    }

    @Test
    public void parcelEncoderAndUtf8Codec() throws Exception {
        Parcel p = Parcel.obtain();
        new StringListParcelable(new ArrayList<>(List.of("a", "b")), "n").writeToParcel(p, 0);
        new StringListParcelable(null, null).writeToParcel(p, 0);
        // A third record is written by hand with a name in field 2 and an extra field 3 that the
        // reader must skip, which leaves its values null.
        int s = ContainerHelpers.beginHeader(p, 20293);
        ContainerHelpers.writeString(p, 2, "n2"); ContainerHelpers.writeString(p, 3, "skip");
        ContainerHelpers.finishHeader(p, s);
        // Rewinds so the three records are read back in the order they were written.
        p.setDataPosition(0);
        List<Object> read = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            StringListParcelable r = StringListParcelable.CREATOR.createFromParcel(p);
            read.add(r.values); read.add(r.name);
        }
        assertEquals(Arrays.asList(List.of("a", "b"), "n", null, null, null, "n2"), read);

        // Map entries have their own encoder and other types fall back to a default. With the flag
        // true, the map is written as a JSON array of key and value objects, a null value leaves
        // out the value field, and a byte array becomes a string.
        Map<Object, Object> objs = Map.of(Map.Entry.class, new EntryEncoder(1));
        StringWriter w = new StringWriter();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("a", 1); m.put("b", null); m.put("c", new byte[] {1, 2});
        new EncoderContext(w, objs, Map.of(), new EntryEncoder(0), true).write(m).flush();
        assertEquals("[{\"key\":\"a\",\"value\":1},{\"key\":\"b\"},{\"key\":\"c\",\"value\":\"AQI=\"}]", w.toString());
        // With the flag false, a type with no registered encoder fails with an EncoderException
        // that names the type.
        EncoderContext strict = new EncoderContext(w, objs, Map.of(), new EntryEncoder(0), false);
        assertEquals("Couldn't find encoder for type java.lang.Object",
                assertThrows(EncoderException.class, () -> strict.write(new Object())).getMessage());

        // "é" takes two bytes and "€" takes three, so encoding leaves the position at 5, and the
        // buffer must be flipped before decoding.
        ByteBuffer enc = Utf8Codec.INSTANCE.encode("é€");
        assertEquals(5, enc.position());
        assertEquals("é€", Utf8Codec.INSTANCE.decode(enc.flip()));
        ByteBuffer wrapped = ByteBuffer.wrap("xhi".getBytes());
        // decodeBuffer starts at the buffer's current position, so skipping the first byte gives
        // "hi".
        assertEquals("hi", Utf8Codec.decodeBuffer(wrapped.position(1)));
    }
}
