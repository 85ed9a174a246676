/*
 * Sends log messages of one transport context: each is turned into a payload, stored as an event
 * of that context, and the context handed to the uploader. As made by EventRuntime.newFactory it
 * serves as the factory, and supportedEncodings lists what its destination takes.
 */
package unnamed;

public final class EventTransport {
    public Object supportedEncodings;
    public final Object transportContext;
    public final Object runtime;
    private final PayloadEncoding encoding;
    private final PayloadTransformer transformer;

    public EventTransport(TransportContext transportContext, PayloadEncoding encoding, PayloadTransformer transformer, EventRuntime runtime) {
        this.transportContext = transportContext;
        this.encoding = encoding;
        this.transformer = transformer;
        this.runtime = runtime;
    }

    public void send(LogMessage message) {
        EventRuntime runtime = (EventRuntime) this.runtime;
        runtime.store.storeEvent((TransportContext) transportContext, encoding.name(), transformer.apply(message));
        runtime.upload((TransportContext) transportContext);
    }
}
