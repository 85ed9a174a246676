/*
 * Wraps one TrackedItem as a removal record whose string form is Removed[item].
 */
package unnamed;

public final class RemovedItem {
    public final TrackedItem item;

    public RemovedItem(TrackedItem item) {
        this.item = item;
    }

    @Override
    public final String toString() {
        return "Removed[" + this.item + ']';
    }
}
