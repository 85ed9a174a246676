/*
 * What DispatchHandler kind 7 works on: the event store whose dropped-event records it clears.
 */
package unnamed;

public final class ClientMetricsReset {
    public final EventStore store;

    public ClientMetricsReset(EventStore store) {
        this.store = store;
    }
}
