/*
 * The process-wide event runtime: its event store keeps every logged event until the uploader
 * sends it.
 */
package unnamed;

import android.content.Context;

public final class EventRuntime {
    private static EventRuntime instance;
    public final is store;

    private EventRuntime(is store) {
        this.store = store;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new EventRuntime(new is(0, context.getApplicationContext()));
        }
    }

    public static synchronized EventRuntime getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EventRuntime is not initialized.");
        }
        return instance;
    }

    /**
     * A factory for the destination: its supported encodings and its transport context (default
     * priority, no extras).
     */
    public EventTransport newFactory(EventDestination destination) {
        EventTransport factory = new EventTransport(new u3(destination.backendName, null, gp.DEFAULT), null, null, this);
        factory.supportedEncodings = destination.encodings;
        return factory;
    }
}
