/*
 * An object could not be encoded.
 */
package unnamed;

public final class EncoderException extends RuntimeException {
    public EncoderException(String message) {
        super(message);
    }
}
