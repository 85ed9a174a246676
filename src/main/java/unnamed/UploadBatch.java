/*
 * One upload batch: the events of one transport context (event id -> payload) and the time of the
 * request. EntryEncoder kind 2 writes it as JSON.
 */
package unnamed;

import java.util.Map;

public final class UploadBatch {
    public final TransportContext context;
    public final long requestTimeMs;
    public final Map events;

    public UploadBatch(TransportContext context, long requestTimeMs, Map events) {
        this.context = context;
        this.requestTimeMs = requestTimeMs;
        this.events = events;
    }
}
