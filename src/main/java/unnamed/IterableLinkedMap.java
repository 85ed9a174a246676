/*
 * Holds key/value nodes in a doubly linked list from head to tail, looked up by a linear scan.
 * Each iterator from iterator() is registered as a weak key, so removeNode can tell every live
 * iterator about a node before unlinking it, while unreferenced iterators can be collected.
 * equals, hashCode and toString all walk the entries through such iterators.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class IterableLinkedMap implements Iterable {
    public MapNode head;
    public MapNode tail;
    public final WeakHashMap iterators = new WeakHashMap();
    public int size = 0;

    /**
     * Scans from head and calls equals on stored keys, so those keys must be non-null. Returns
     * null when the key is absent.
     */
    public MapNode findNode(Object key) {
        MapNode cur = this.head;
        while (cur != null && !cur.key.equals(key)) {
            cur = cur.next;
        }
        return cur;
    }

    /**
     * Returns null both when the key is absent and when its value is null.
     */
    public Object removeNode(Object key) {
        MapNode node = findNode(key);
        if (node == null) {
            return null;
        }

        this.size--;
        // Iterators are notified while the node's links are still intact, so they can step past
        // it.
        if (!this.iterators.isEmpty()) {
            for (NodeRemovalListener listener : (Set<NodeRemovalListener>) this.iterators.keySet()) {
                listener.onNodeRemoved(node);
            }
        }

        MapNode prev = node.previous;
        MapNode following = node.next;
        if (prev != null) {
            prev.next = following;
        } else {
            this.head = following;
        }
        MapNode following2 = node.next;
        if (following2 != null) {
            following2.previous = prev;
        } else {
            this.tail = prev;
        }
        // Clearing the links drops references from the removed node back into the list.
        node.next = null;
        node.previous = null;
        return node.value;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = true;
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof IterableLinkedMap)) {
            return false;
        }
        IterableLinkedMap other = (IterableLinkedMap) obj;
        if (this.size != other.size) {
            return false;
        }
        Iterator it = iterator();
        Iterator otherIterator = other.iterator();
        // Entries are compared pairwise in list order, so the same entries in a different order
        // make the maps unequal.
        while (it.hasNext() && otherIterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) it.next();
            Object mapEntry2 = otherIterator.next();
            if ((mapEntry == null && mapEntry2 != null) || (mapEntry != null && !mapEntry.equals(mapEntry2))) {
                return false;
            }
        }

        if (it.hasNext() || otherIterator.hasNext()) {
            equal = false;
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // The hash is a sum of entry hashes, so unlike equals it does not depend on order.
        int sum = 0;
        Iterator it = iterator();
        while (true) {
            if (it.hasNext()) {
                sum += ((Map.Entry) it.next()).hashCode();
            } else {
                return sum;
            }
        }
    }

    @Override
    public final Iterator iterator() {
        EntryIterator it = new EntryIterator(this.head, this.tail, 0);
        // Registration is what lets removals reach this iterator; the weak map drops it once it is
        // unreferenced.
        this.iterators.put(it, Boolean.FALSE);
        return it;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator it = iterator();
        while (true) {
            if (it.hasNext()) {
                sb.append(((Map.Entry) it.next()).toString());
                if (it.hasNext()) {
                    sb.append(", ");
                }
            } else {
                sb.append("]");
                return sb.toString();
            }
        }
    }
}
