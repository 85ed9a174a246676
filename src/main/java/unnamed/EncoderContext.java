/*
 * Writes an object as JSON into b. Numbers, booleans and strings are written as they are, byte
 * arrays in Base64, collections as arrays and maps as arrays of their entries. Anything else goes
 * to the object encoder registered for its class (written as a JSON object whose fields it adds),
 * else to its value encoder, else to the fallback encoder.
 */
package unnamed;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

public final class EncoderContext {
    public final JsonWriter b;
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final BaseMarker fallback;
    private final boolean ignoreNulls;

    public EncoderContext(Writer writer, Map objectEncoders, Map valueEncoders, BaseMarker fallback, boolean ignoreNulls) {
        this.b = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
        this.ignoreNulls = ignoreNulls;
    }

    /** Adds a field (named by field's string form) to the object being encoded. */
    public EncoderContext add(Object field, Object value) throws IOException {
        if (value != null || !ignoreNulls) {
            b.name(String.valueOf(field));
            e(value);
        }
        return this;
    }

    /** Writes value. */
    public EncoderContext e(Object value) throws IOException {
        if (value == null) {
            b.nullValue();
        } else if (value instanceof Number) {
            b.value((Number) value);
        } else if (value instanceof Boolean) {
            b.value((Boolean) value);
        } else if (value instanceof CharSequence) {
            b.value(value.toString());
        } else if (value instanceof byte[]) {
            b.value(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        } else if (value instanceof Map) {
            e(((Map) value).entrySet());
        } else if (value instanceof Collection) {
            b.beginArray();
            for (Object item : (Collection) value) {
                e(item);
            }
            b.endArray();
        } else {
            BaseMarker encoder = find(objectEncoders, value);
            if (encoder != null) {
                b.beginObject();
                encoder.encode(value, this);
                b.endObject();
            } else {
                encoder = find(valueEncoders, value);
                (encoder != null ? encoder : fallback).encode(value, this);
            }
        }
        return this;
    }

    /** Ends the writing: flushes what was written. */
    public void g() throws IOException {
        b.flush();
    }

    private static BaseMarker find(Map encoders, Object value) {
        for (Object entry : encoders.entrySet()) {
            if (((Class) ((Map.Entry) entry).getKey()).isInstance(value)) {
                return (BaseMarker) ((Map.Entry) entry).getValue();
            }
        }
        return null;
    }
}
