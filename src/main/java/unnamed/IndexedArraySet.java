/*
 * A set kept in two parallel arrays: hashes sorted ascending and, at the same index, the item with
 * that hash (CommonUtils.indexOfKey finds an item). Only the first size slots are in use.
 */
package unnamed;

public final class IndexedArraySet {
    public int size;
    public int[] hashes = new int[0];
    public Object[] array = new Object[0];

    /** Removes the item at index, moving the later ones down; returns it. */
    public Object removeAt(int index) {
        Object removed = this.array[index];
        int moved = this.size - index - 1;
        System.arraycopy(this.hashes, index + 1, this.hashes, index, moved);
        System.arraycopy(this.array, index + 1, this.array, index, moved);
        this.size--;
        this.array[this.size] = null;
        return removed;
    }
}
