/*
 * A Map kept in three parallel arrays: key hashes sorted ascending and, at the same index, the key
 * and its value. Keys with equal hashes sit next to each other.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Stores a map in three parallel arrays ordered by key hash, so a lookup binary-searches the hash
 * array, then scans the run of equal hashes comparing keys with CommonUtils.equalsNullSafe. put
 * and removeAt shift the tail of all three arrays together, which keeps hash, key and value at one
 * index and the hashes sorted. The entry set walks the entries in that array order.
 */
public final class IndexedArrayMap extends AbstractMap {
    /**
     * Count of live entries; only indexes below size are read, whatever the arrays' length.
     */
    public int size;
    public int[] hashes;
    public Object[] keys;
    public Object[] values;

    public IndexedArrayMap(int capacity) {
        this.hashes = new int[capacity];
        this.keys = new Object[capacity];
        this.values = new Object[capacity];
    }

    public Object keyAt(int index) {
        return this.keys[index];
    }

    public Object valueAt(int index) {
        return this.values[index];
    }

    /** Removes the entry at index, moving the later ones down; returns its value. */
    public Object removeAt(int index) {
        Object old = this.values[index];
        int moved = this.size - index - 1;
        System.arraycopy(this.hashes, index + 1, this.hashes, index, moved);
        System.arraycopy(this.keys, index + 1, this.keys, index, moved);
        System.arraycopy(this.values, index + 1, this.values, index, moved);
        this.size--;
        // Clears the freed last slots so removed keys and values are no longer held; the stale
        // hash there is left, since size bounds every read.
        this.keys[this.size] = null;
        this.values[this.size] = null;
        return old;
    }

    /** The index of key, else the complement of the slot a new entry with this hash goes to. */
    private int indexOf(Object key, int hash) {
        // A negative result means no key has this hash and already encodes the insertion slot, so
        // it is returned as is.
        int index = ContainerHelpers.binarySearch(this.hashes, this.size, hash);
        if (index < 0) {
            return index;
        }
        // Backs up to the start of the equal-hash run, since the binary search may land anywhere
        // inside it.
        while (index > 0 && this.hashes[index - 1] == hash) {
            index--;
        }
        for (; index < this.size && this.hashes[index] == hash; index++) {
            if (CommonUtils.equalsNullSafe(key, this.keys[index])) {
                return index;
            }
        }
        // Example: hashes [3,5,5,9] and a hash-5 key equal to neither stored key; the scan stops
        // at 3, and ~3 (that is -4) is returned, so put inserts at the end of the run.
        return ~index;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public boolean containsKey(Object key) {
        // A null key is allowed: hashOf gives it hash 0, and equalsNullSafe matches it.
        return indexOf(key, Helpers.hashOf(key)) >= 0;
    }

    @Override
    public Object get(Object key) {
        int index = indexOf(key, Helpers.hashOf(key));
        return index >= 0 ? this.values[index] : null;
    }

    @Override
    public Object put(Object key, Object value) {
        int hash = Helpers.hashOf(key);
        int index = indexOf(key, hash);
        if (index >= 0) {
            Object old = this.values[index];
            this.values[index] = value;
            return old;
        }
        index = ~index;
        // The arrays are full, so all three grow to the same capacity before the shift.
        if (this.size == this.keys.length) {
            int capacity = CommonUtils.growCapacity(this.size, this.size + 1);
            this.hashes = Arrays.copyOf(this.hashes, capacity);
            this.keys = Arrays.copyOf(this.keys, capacity);
            this.values = Arrays.copyOf(this.values, capacity);
        }
        // Opens the slot by moving the tail up one; with size 4 and slot 1, three entries move.
        int moved = this.size - index;
        System.arraycopy(this.hashes, index, this.hashes, index + 1, moved);
        System.arraycopy(this.keys, index, this.keys, index + 1, moved);
        System.arraycopy(this.values, index, this.values, index + 1, moved);
        this.hashes[index] = hash;
        this.keys[index] = key;
        this.values[index] = value;
        this.size++;
        return null;
    }

    @Override
    public Object remove(Object key) {
        int index = indexOf(key, Helpers.hashOf(key));
        return index >= 0 ? removeAt(index) : null;
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public int size() {
                return IndexedArrayMap.this.size;
            }

            @Override
            public Iterator iterator() {
                CollectionIterator keys = new CollectionIterator(IndexedArrayMap.this, 0);
                return new Iterator() {
                    @Override
                    public boolean hasNext() {
                        return keys.hasNext();
                    }

                    @Override
                    public Object next() {
                        Object key = keys.next();
                        // The value is read at the iterator's index less one, the slot of the key
                        // just returned.
                        return new AbstractMap.SimpleEntry(key, valueAt(keys.index - 1));
                    }

                    @Override
                    public void remove() {
                        keys.remove();
                    }
                };
            }
        };
    }
}
