/*
 * One entry of an IterableLinkedMap, linked to the entries before and after it.
 */
package unnamed;

import java.util.Map;

/**
 * Key and value are fixed at construction; only the next and previous links change.
 */
public final class MapNode implements Map.Entry {
    public final Object key;
    public final Object value;
    public MapNode next;
    public MapNode previous;

    public MapNode(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return this.key;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    /** The map is changed only through its own methods. */
    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MapNode)) {
            return false;
        }
        MapNode other = (MapNode) obj;
        // The key is compared with equals directly, so it must be non-null, while the value may be
        // null on either side.
        return this.key.equals(other.key) && CommonUtils.equalsNullSafe(this.value, other.value);
    }

    @Override
    public int hashCode() {
        // Key and value hashes are combined by XOR, the form Map.Entry uses for its entries.
        return this.key.hashCode() ^ Helpers.hashOf(this.value);
    }

    @Override
    public String toString() {
        // Prints key=value, e.g. key "a" with value 1 gives "a=1".
        return this.key + "=" + this.value;
    }
}
