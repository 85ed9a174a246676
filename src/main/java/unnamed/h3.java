/*
 * One upload batch: the events of one transport context (event id -> payload) and the time of the
 * request. EntryEncoder kind 2 writes it as JSON.
 */
package unnamed;

import java.util.Map;

public final class h3 {
    public final u3 context;
    public final long requestTimeMs;
    public final Map events;

    public h3(u3 context, long requestTimeMs, Map events) {
        this.context = context;
        this.requestTimeMs = requestTimeMs;
        this.events = events;
    }
}
