/*
 * The log upload backend: a holds its JSON encoder config (a ki). The server address is the system
 * property watchsay.logupload.url, else DEFAULT_URL.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

public final class q5 {
    public static final String DEFAULT_URL = "https://firebaselogging.googleapis.com/v0cc/log/batch?format=json_proto3";
    public final JsonWrapper a = new JsonWrapper(0, new ki());

    public URL url() throws MalformedURLException {
        return new URL(System.getProperty("watchsay.logupload.url", DEFAULT_URL));
    }
}
