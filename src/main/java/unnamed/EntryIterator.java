/*
 * Iterates the nodes of an IterableLinkedMap from start to the expected end: kind 0 from head to
 * tail, any other kind from tail to head. A removal the map tells it about moves its position and
 * its end past the removed node, so iteration goes on over the nodes that remain.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class EntryIterator implements Iterator, NodeRemovalListener {
    public MapNode next;
    public MapNode expectedEnd;
    public final int kind;

    public EntryIterator(MapNode start, MapNode expectedEnd, int kind) {
        this.next = start;
        this.expectedEnd = expectedEnd;
        this.kind = kind;
    }

    private MapNode forward(MapNode node) {
        return this.kind == 0 ? node.next : node.previous;
    }

    private MapNode backward(MapNode node) {
        return this.kind == 0 ? node.previous : node.next;
    }

    /** The node after next, or null when next is the last one to visit. */
    private MapNode following() {
        if (this.next == this.expectedEnd || this.expectedEnd == null) {
            return null;
        }
        return forward(this.next);
    }

    @Override
    public void onNodeRemoved(MapNode node) {
        if (this.expectedEnd == node && node == this.next) {
            this.next = null;
            this.expectedEnd = null;
        }
        if (this.expectedEnd == node) {
            this.expectedEnd = backward(this.expectedEnd);
        }
        if (this.next == node) {
            this.next = following();
        }
    }

    @Override
    public boolean hasNext() {
        return this.next != null;
    }

    @Override
    public Object next() {
        MapNode result = this.next;
        if (result == null) {
            throw new NoSuchElementException();
        }
        this.next = following();
        return result;
    }
}
