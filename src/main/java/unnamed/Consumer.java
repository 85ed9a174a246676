/*
 * Wraps the Collector that a flow's values are meant for.
 */
package unnamed;

public final class Consumer {
    public final Collector collector;

    public Consumer(Collector collector) {
        this.collector = collector;
    }
}
