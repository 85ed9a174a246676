/*
 * The log upload backend: encoder holds its JSON encoder config (an EncoderConfig). The server
 * address is the system property watchsay.logupload.url, else DEFAULT_URL.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

public final class LogUploadBackend {
    public static final String DEFAULT_URL = "https://firebaselogging.googleapis.com/v0cc/log/batch?format=json_proto3";
    public final JsonWrapper encoder = new JsonWrapper(0, new EncoderConfig());

    public URL url() throws MalformedURLException {
        return new URL(System.getProperty("watchsay.logupload.url", DEFAULT_URL));
    }
}
