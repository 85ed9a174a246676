/*
 * The subscriber handed to a flow: wraps the Consumer that its values go to. As a billing
 * response (what BillingResponseGuard forwards) it carries the plugin's BillingResult instead.
 */
package unnamed;

public final class ObserverWrapper {
    public final Consumer consumer;
    public final BillingResult result;

    public ObserverWrapper(Consumer consumer) {
        this.consumer = consumer;
        this.result = null;
    }

    public ObserverWrapper(BillingResult result) {
        this.consumer = null;
        this.result = result;
    }
}
