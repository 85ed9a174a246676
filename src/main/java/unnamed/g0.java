/*
 * What DispatchHandler's upload pass works on: e the event store (an is), f the uploader (a z1 of
 * kind 2).
 */
package unnamed;

public final class g0 {
    public final Object e;
    public final Object f;

    public g0(is store, z1 uploader) {
        this.e = store;
        this.f = uploader;
    }
}
