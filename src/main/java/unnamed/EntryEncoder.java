/*
 * When kind is 1, encodes a Map.Entry by adding its key field and then its value field to the
 * EncoderContext. When kind is 2, encodes an upload batch (UploadBatch): requestTimeMs, logSource
 * (its context's backend name) and logEvent (its events). For every other kind, encode always
 * throws an EncoderException that names the object's class.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class EntryEncoder implements SystemUiMarker {
    public final int kind;

    public EntryEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object value, Object output) throws IOException {
        switch (this.kind) {
            case 0:
                throw new EncoderException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
            case 1:
                Map.Entry entry = (Map.Entry) value;
                EncoderContext context = (EncoderContext) output;
                // Key is added before value, so the encoded fields always appear in that order.
                context.add(EntryFields.key, entry.getKey());
                context.add(EntryFields.value, entry.getValue());
                return;
            case 2:
                UploadBatch batch = (UploadBatch) value;
                ((EncoderContext) output).add("requestTimeMs", batch.requestTimeMs).add("logSource", batch.context.backendName)
                        .add("logEvent", batch.events);
                return;
            default:
                throw new EncoderException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
    }
}
