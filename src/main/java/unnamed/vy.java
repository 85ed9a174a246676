/*
 * What DispatchHandler kind 7 works on: i is the event store whose dropped-event records it clears.
 */
package unnamed;

public final class vy {
    public final is i;

    public vy(is store) {
        this.i = store;
    }
}
