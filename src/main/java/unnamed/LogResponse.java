/*
 * The log server's JSON response: its nextRequestWaitMillis (0 when absent).
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import kotlin.io.TextStreamsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogResponse {
    public final long nextRequestWaitMillis;

    /**
     * Private, so an instance comes only from fromJson.
     */
    private LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    public static LogResponse fromJson(Reader reader) throws IOException {
        try {
            // The whole reader is read into one string first; optLong gives 0 when the key is
            // missing or not a number.
            return new LogResponse(new JSONObject(TextStreamsKt.readText(reader)).optLong("nextRequestWaitMillis"));
        } catch (JSONException e) {
            // A malformed body surfaces as an IOException, so callers handle it like a failed
            // read.
            throw new IOException("Bad log server response", e);
        }
    }
}
