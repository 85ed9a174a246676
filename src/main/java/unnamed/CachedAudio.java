/*
 * Audio of a word ready to play: the file, whether it lives in the FileCache (false: a fetched
 * temporary file, deleted when its player is released), the bytes (fetched audio only), a label,
 * the MIME type and the address it came from.
 */
package unnamed;

import java.io.File;

public final class CachedAudio {
    public final File file;
    public final boolean cached;
    public final byte[] data;
    public final String label;
    public final String mimeType;
    public final String source;

    public CachedAudio(File file, boolean cached, byte[] data, String label, String mimeType, String source) {
        this.file = file;
        this.cached = cached;
        this.data = data;
        this.label = label;
        this.mimeType = mimeType;
        this.source = source;
    }
}
