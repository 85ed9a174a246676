/*
 * A byte stream whose buffer can be read without a copy.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class ByteWriter extends ByteArrayOutputStream {
    public byte[] buffer() {
        return buf;
    }
}
