/*
 * The outcome of one upload request: the HTTP status, the Location of a redirect (else null), and
 * the wait in ms that the server asks for before the next request.
 */
package unnamed;

import java.net.URL;

public final class HttpResponse {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public HttpResponse(int status, URL redirect, long nextRequestWaitMillis) {
        this.code = status;
        this.redirectUrl = redirect;
        this.nextRequestMillis = nextRequestWaitMillis;
    }
}
