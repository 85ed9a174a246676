/*
 * Where logged events go: the backend named "cct" (the log upload server, see LogUploadBackend),
 * which takes proto payloads.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public enum EventDestination {
    DEFAULT;

    public final String backendName = "cct";
    public final Set<PayloadEncoding> encodings = Collections.singleton(new PayloadEncoding("proto"));
}
