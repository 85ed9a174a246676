/*
 * Pronunciation audio kept in a cache folder, one entry per word and locale: <key>.mp3 holds the
 * audio and <key>.json its label, MIME type and source address.
 */
package unnamed;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public final class FileCache {
    public final int kind;
    public final File dir;

    public FileCache(int kind, File dir) {
        this.kind = kind;
        this.dir = dir;
    }

    /**
     * The cached entry for the word, or null when there is none.
     */
    public final CachedAudio lookup(String word, Locale locale) {
        File audio = entryFile(word, locale, ".mp3");
        if (!audio.isFile()) {
            return null;
        }
        try {
            JSONObject meta = new JSONObject(new String(Files.readAllBytes(entryFile(word, locale, ".json").toPath()), StandardCharsets.UTF_8));
            return new CachedAudio(audio, true, null, meta.optString("label"), meta.optString("mimeType"), meta.optString("source"));
        } catch (IOException | JSONException e) {
            return new CachedAudio(audio, true, null, "", "audio/mpeg", "");
        }
    }

    public final void store(String word, Locale locale, byte[] data, String label, String mimeType, String source) throws IOException {
        dir.mkdirs();
        try {
            String meta = new JSONObject().put("label", label).put("mimeType", mimeType).put("source", source).toString();
            write(entryFile(word, locale, ".json"), meta.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        write(entryFile(word, locale, ".mp3"), data);
    }

    public final void remove(String word, Locale locale) {
        entryFile(word, locale, ".mp3").delete();
        entryFile(word, locale, ".json").delete();
    }

    public final File entryFile(String word, Locale locale, String suffix) {
        return new File(dir, Uri.encode(word.trim() + "_" + locale.toLanguageTag()) + suffix);
    }

    /**
     * Writes a temporary file first and renames it, so a reader never sees half an entry.
     */
    public static void write(File file, byte[] data) throws IOException {
        File partial = new File(file.getPath() + ".part");
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(data);
        }
        if (!partial.renameTo(file)) {
            partial.delete();
            throw new IOException("Cannot write " + file);
        }
    }
}
