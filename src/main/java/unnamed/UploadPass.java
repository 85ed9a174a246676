/*
 * What DispatchHandler's upload pass works on: the event store and the uploader (a Transport of
 * kind 2).
 */
package unnamed;

public final class UploadPass {
    public final EventStore store;
    public final Transport uploader;

    public UploadPass(EventStore store, Transport uploader) {
        this.store = store;
        this.uploader = uploader;
    }
}
