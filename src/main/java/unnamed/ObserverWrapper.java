/*
 * The subscriber handed to a flow: wraps the Consumer that its values go to.
 */
package unnamed;

public final class ObserverWrapper {
    public final Consumer consumer;

    public ObserverWrapper(Consumer consumer) {
        this.consumer = consumer;
    }
}
