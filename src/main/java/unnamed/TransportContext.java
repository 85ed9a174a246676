/*
 * A transport context: the backend that takes its events, extras for that backend, and a
 * priority. Events are stored and uploaded per context.
 */
package unnamed;

public final class TransportContext {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public TransportContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    /** A builder (Transport kind 1) that starts with the default priority. */
    public static Transport builder() {
        return new Transport(null, null, Priority.DEFAULT, 1, false);
    }
}
