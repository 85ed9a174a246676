/*
 * The pronunciation service answered HTTP 429 (too many requests).
 */
package unnamed;

import java.io.IOException;

public final class RateLimitException extends IOException {
    public RateLimitException() {
        super("Pronunciation service rate limit");
    }
}
