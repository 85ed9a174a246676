/*
 * The outcome of one upload request: a the HTTP status, b the Location of a redirect (else null),
 * c the wait in ms that the server asks for before the next request.
 */
package unnamed;

import java.net.URL;

public final class p5 {
    public final int a;
    public final URL b;
    public final long c;

    public p5(int status, URL redirect, long nextRequestWaitMillis) {
        this.a = status;
        this.b = redirect;
        this.c = nextRequestWaitMillis;
    }
}
