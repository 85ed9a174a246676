/*
 * Hands BillingLogger's messages to the event transport. When setup failed, logging is off: every
 * message is dropped with a warning.
 */
package unnamed;

public final class LogTransport {
    public EventTransport transport;
    public boolean failed;

    public void send(LogMessage message) {
        if (failed) {
            LogUtil.warn("BillingLogger", "Skipping logging since initialization failed.", null);
            return;
        }
        transport.send(message);
    }
}
