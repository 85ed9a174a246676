/*
 * The upload's JSON encoder config: a object encoders by class (map entries, the batch h3), b value
 * encoders by class (none), c the fallback encoder, d whether null fields are left out.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ki {
    public final Map a = new HashMap();
    public final Map b = new HashMap();
    public final SystemUiMarker c = new EntryEncoder(0);
    public final boolean d = true;

    public ki() {
        a.put(Map.Entry.class, new EntryEncoder(1));
        a.put(h3.class, new EntryEncoder(2));
    }
}
