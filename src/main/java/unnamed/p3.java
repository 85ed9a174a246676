/*
 * The log server's JSON response; a is its nextRequestWaitMillis (0 when absent).
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import kotlin.io.TextStreamsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class p3 {
    public final long a;

    private p3(long nextRequestWaitMillis) {
        this.a = nextRequestWaitMillis;
    }

    public static p3 a(Reader reader) throws IOException {
        try {
            return new p3(new JSONObject(TextStreamsKt.readText(reader)).optLong("nextRequestWaitMillis"));
        } catch (JSONException e) {
            throw new IOException("Bad log server response", e);
        }
    }
}
