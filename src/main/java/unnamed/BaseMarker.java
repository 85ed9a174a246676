/*
 * An encoder: writes value into an EncoderContext (passed as context).
 */
package unnamed;

import java.io.IOException;

public interface BaseMarker {
    void encode(Object value, Object context) throws IOException;
}
