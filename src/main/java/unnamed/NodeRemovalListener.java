/*
 * Told by IterableLinkedMap about a node just before it is unlinked.
 */
package unnamed;

public interface NodeRemovalListener {
    void onNodeRemoved(MapNode node);
}
