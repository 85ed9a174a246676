/*
 * Holds restoration data sent before the framework asked for it.
 */
package unnamed;

public final class RestorationStore {
    public byte[] pendingData;
}
