/*
 * Tests a doubly linked map whose iterators must keep working while nodes are removed, an
 * array-backed map and set kept in hash order, and a lazy value holder. The helpers build a linked
 * map by wiring nodes straight onto its head, tail and size fields. They also drain an iterator
 * into a list of keys, so a test can check what an iterator still yields after the map changes
 * under it.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.CommonUtils.indexOfKey;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class CollectionsTest {
    static IterableLinkedMap map(Object... kv) {
        return add(new IterableLinkedMap(), kv);
    }

    /**
     * Each pair is linked after the current tail, so insertion order is kept. kv must have even
     * length, or reading kv[i + 1] throws an array index exception.
     */
    static IterableLinkedMap add(IterableLinkedMap m, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            MapNode n = new MapNode(kv[i], kv[i + 1]);
            n.previous = m.tail;
            if (m.tail == null) m.head = n; else m.tail.next = n;
            m.tail = n;
            m.size++;
        }
        return m;
    }

    static List<Object> rest(Iterator it) {
        List<Object> l = new ArrayList<>();
        while (it.hasNext()) l.add(((MapNode) it.next()).key);
        return l;
    }

    @Test
    public void linkedMapIteratorsSurviveRemoval() {
        IterableLinkedMap m = map("a", 1, "b", 2, "c", 3, "d", 4);
        // After these calls onB has returned "b" and onD has returned "d", while atA and f have
        // not yet returned anything.
        Iterator onB = m.iterator(), atA = m.iterator(), onD = m.iterator(), f = m.iterator();
        onB.next(); onD.next(); onD.next(); onD.next();
        // removeNode returns the removed value, here 2. onB last returned "b" but still goes on to
        // "c" and "d".
        assertEquals(2, m.removeNode("b"));
        assertEquals(List.of("c", "d"), rest(onB));
        assertEquals(4, m.removeNode("d")); assertFalse(onD.hasNext());
        add(m, "e", 5);
        // atA skips the removed "b" and "d" and yields "a" and "c", but not the "e" appended after
        // it was created.
        assertEquals(List.of("a", "c"), rest(atA));
        // An absent key gives null rather than an exception.
        assertEquals(1, m.removeNode("a")); assertNull(m.removeNode("zz"));
        // Size is 2: four adds plus one add of "e", minus the three removals of "b", "d" and "a".
        assertEquals(List.of("c"), rest(f)); assertEquals(2, m.size);
        assertEquals(List.of("c", "e"), rest(m.iterator()));
    }

    @Test
    public void linkedMapEqualsHashCodeToString() {
        // ab and ba hold the same pairs in opposite order. Equality depends on that order but the
        // hash code does not, and a null value takes part in both.
        IterableLinkedMap ab = map("a", 1, "b", null), ba = map("b", null, "a", 1);
        assertEquals(ab, map("a", 1, "b", null));
        assertNotEquals(ab, ba);
        assertNotEquals(ab, map("a", 1, "b", 2)); assertNotEquals(ab, map("a", 1));
        assertEquals(ab.hashCode(), ba.hashCode());
        assertEquals("[a=1, b=null]", ab.toString());
    }

    @Test
    public void collectionIteratorsRemoveOncePerNext() {
        // Starting at capacity 1 forces the arrays to grow during the puts. "Aa" and "BB" share a
        // String hash code, so lookups must compare keys among equal hashes.
        IndexedArrayMap m = new IndexedArrayMap(1);
        for (String k : new String[] {"Aa", "BB", "zz"}) m.put(k, k + "!");
        assertEquals("BB!", m.get("BB"));
        assertEquals("Aa!", m.put("Aa", "Aa?"));
        // The second argument selects the view: 0 walks keys and 1 walks values, as the later
        // checks on keySet and on the value strings show.
        CollectionIterator keys = new CollectionIterator(m, 0);
        Set<Object> seen = new HashSet<>();
        while (keys.hasNext()) {
            // Only the second distinct key returned is removed, and a second remove before the
            // next call to next must throw.
            if (seen.add(keys.next()) && seen.size() == 2) {
                keys.remove();
                assertThrows(IllegalStateException.class, keys::remove);
            }
        }
        // All three keys are still visited, so the removal did not make the iterator skip an
        // entry; the removed one was "BB".
        assertEquals(3, seen.size());
        assertEquals(Set.of("Aa", "zz"), m.keySet());
        CollectionIterator values = new CollectionIterator(m, 1);
        // Calling remove before any next is rejected.
        assertThrows(IllegalStateException.class, values::remove);
        while (values.hasNext()) {
            seen.add(values.next());
            values.remove();
        }
        assertTrue(seen.containsAll(List.of("Aa?", "zz!")) && m.isEmpty());

        IndexedArraySet s = new IndexedArraySet();
        // Hand-built set whose hashes are sorted ascending and run parallel to array; hash 7
        // appears twice, once with a null element, to exercise the scan among equal hashes.
        s.hashes = new int[] {5, 7, 7, 9};
        s.array = new Object[] {"p", "q", null, "r"};
        s.size = 4;
        assertEquals(3, indexOfKey(s, "r", 9)); assertEquals(2, indexOfKey(s, null, 7));
        // A miss returns the bitwise complement of the insertion point: "z" with hash 7 would go
        // at index 3, giving ~3 = -4, and hash 6 would go at index 1, giving ~1 = -2.
        assertEquals(-4, indexOfKey(s, "z", 7)); assertEquals(-2, indexOfKey(s, "z", 6));
        CollectionIterator items = new CollectionIterator(s);
        // Removing "q" at index 1 shifts the later elements left; the iterator still yields null
        // and then "r" without skipping, and "r" now sits at index 2.
        items.next(); items.next(); items.remove();
        assertEquals(Arrays.asList(null, "r"), Arrays.asList(items.next(), items.next()));
        assertFalse(items.hasNext());
        assertEquals(Arrays.asList("p", null, "r"), Arrays.asList(s.array).subList(0, s.size));
        assertEquals(2, indexOfKey(s, "r", 9));
        // With size 0 the leftover array contents are ignored and the insertion point is 0, so the
        // result is ~0 = -1.
        s.size = 0;
        assertEquals(-1, indexOfKey(s, "p", 5));
    }

    @Test
    public void safeLazyComputesOnce() {
        AtomicInteger calls = new AtomicInteger();
        // The initializer counts its calls, so the second getValue returning "v1" shows it ran
        // once; after that the initializer field is cleared.
        SafeLazy lazy = new SafeLazy(() -> "v" + calls.incrementAndGet());
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals("v1", lazy.getValue()); assertEquals("v1", lazy.getValue());
        assertNull(lazy.initializer);
        assertEquals("v1", lazy.toString());
    }
}
