/*
 * Thrown when a string holds a surrogate char without its other half, which UTF-8 cannot encode.
 */
package unnamed;

public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(String message) {
        super(message);
    }
}
