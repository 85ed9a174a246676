/*
 * Index-based iterator over an IndexedArrayMap's keys or values, or over an IndexedArraySet's
 * items, chosen by kind. It keeps its own copy of the size and lowers it on each remove, so
 * removing through the iterator keeps iteration in step.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CollectionIterator implements Iterator {
    public int index;
    public boolean canRemove;
    /**
     * Copied from the collection at construction and decremented on remove; hasNext compares index
     * against it.
     */
    public int size;
    public int kind;
    public Object target;

    public CollectionIterator(IndexedArrayMap map, int kind) {
        this(map.size);
        this.kind = kind;
        // Both branches store the map, and kind alone decides between keys and values in next.
        switch (kind) {
            case 1:
                this.target = map;
                return;
            default:
                this.target = map;
                return;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            int i = this.index;
            Object item;
            // kind 0 iterates keys, kind 1 values, otherwise set items
            switch (this.kind) {
                case 0:
                    item = ((IndexedArrayMap) this.target).keyAt(i);
                    break;
                case 1:
                    item = ((IndexedArrayMap) this.target).valueAt(i);
                    break;
                default:
                    item = ((IndexedArraySet) this.target).array[i];
                    break;
            }
            this.index++;
            // Allows exactly one remove for each call to next.
            this.canRemove = true;
            return item;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            // Steps back to the slot of the element just returned, because the next element shifts
            // into that slot after removal. Example: with size 3, next returns slot 0 and sets
            // index to 1; remove deletes slot 0, index becomes 0 and size becomes 2.
            int i = this.index - 1;
            this.index = i;
            switch (this.kind) {
                case 0:
                    ((IndexedArrayMap) this.target).removeAt(i);
                    break;
                case 1:
                    ((IndexedArrayMap) this.target).removeAt(i);
                    break;
                default:
                    ((IndexedArraySet) this.target).removeAt(i);
                    break;
            }
            this.size--;
            this.canRemove = false;
            return;
        }
        // Reached when remove is called before any next, or twice after a single next.
        Preconditions.fail("Call next() before removing an element.");
    }

    public CollectionIterator(IndexedArraySet set) {
        this(set.size);
        this.kind = 2;
        this.target = set;
    }

    public CollectionIterator(int size) {
        this.size = size;
    }
}
