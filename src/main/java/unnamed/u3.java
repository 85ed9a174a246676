/*
 * A transport context: the backend that takes its events, extras for that backend, and a
 * priority. Events are stored and uploaded per context.
 */
package unnamed;

public final class u3 {
    public final String backendName;
    public final byte[] extras;
    public final gp priority;

    public u3(String backendName, byte[] extras, gp priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    /** A builder (z1 kind 1) that starts with the default priority. */
    public static z1 a() {
        return new z1(null, null, gp.DEFAULT, 1, false);
    }
}
