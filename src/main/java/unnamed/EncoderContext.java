/*
 * Writes an object as JSON into writer. Numbers, booleans and strings are written as they are, byte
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
    public final JsonWriter writer;
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final BaseMarker fallback;
    private final boolean ignoreNulls;

    public EncoderContext(Writer writer, Map objectEncoders, Map valueEncoders, BaseMarker fallback, boolean ignoreNulls) {
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
        this.ignoreNulls = ignoreNulls;
    }

    /** Adds a field (named by field's string form) to the object being encoded. */
    public EncoderContext add(Object field, Object value) throws IOException {
        if (value != null || !ignoreNulls) {
            writer.name(String.valueOf(field));
            write(value);
        }
        return this;
    }

    /** Writes value. */
    public EncoderContext write(Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof CharSequence) {
            writer.value(value.toString());
        } else if (value instanceof byte[]) {
            writer.value(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        } else if (value instanceof Map) {
            write(((Map) value).entrySet());
        } else if (value instanceof Collection) {
            writer.beginArray();
            for (Object item : (Collection) value) {
                write(item);
            }
            writer.endArray();
        } else {
            BaseMarker encoder = find(objectEncoders, value);
            if (encoder != null) {
                writer.beginObject();
                encoder.encode(value, this);
                writer.endObject();
            } else {
                encoder = find(valueEncoders, value);
                (encoder != null ? encoder : fallback).encode(value, this);
            }
        }
        return this;
    }

    /** Ends the writing: flushes what was written. */
    public void flush() throws IOException {
        writer.flush();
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
