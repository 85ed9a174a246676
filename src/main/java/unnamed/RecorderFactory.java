/*
 * Makes a MediaRecorder bound to a context (the constructor Android 12, API 31, added).
 */
package unnamed;

import android.content.Context;
import android.media.MediaRecorder;

public final class RecorderFactory {
    public static MediaRecorder create(Context context) {
        return new MediaRecorder(context);
    }
}
