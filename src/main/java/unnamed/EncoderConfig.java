/*
 * The upload's JSON encoder config: object encoders by class (map entries, the batch UploadBatch),
 * value encoders by class (none), the fallback encoder, and whether null fields are left out.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EncoderConfig {
    public final Map objectEncoders = new HashMap();
    public final Map valueEncoders = new HashMap();
    public final SystemUiMarker fallbackEncoder = new EntryEncoder(0);
    public final boolean ignoreNulls = true;

    public EncoderConfig() {
        objectEncoders.put(Map.Entry.class, new EntryEncoder(1));
        objectEncoders.put(UploadBatch.class, new EntryEncoder(2));
    }
}
