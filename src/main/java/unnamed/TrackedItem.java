/*
 * An item whose removal a RemovedItem records; its string form names it in that record.
 */
package unnamed;

public interface TrackedItem {
}
