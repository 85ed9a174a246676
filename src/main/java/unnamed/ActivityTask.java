/*
 * Channel work that runs off the main thread for MainActivity and replies when done. Kind 0 hands
 * a word to an installed app that offers ACTION_PROCESS_TEXT (a dictionary or translator) and
 * replies whether one took it. Kind 1 writes a JPEG of a video file's first frame under
 * cache/video-covers and replies its path, or null when it can't.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.watchandsay.flutterpreview.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

public final class ActivityTask implements Runnable {
    public final MainActivity activity;
    public final String text;
    public final RestorationReplier replier;
    public final int kind;

    public ActivityTask(MainActivity activity, String text, RestorationReplier replier, int kind) {
        this.activity = activity;
        this.text = text;
        this.replier = replier;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                        .putExtra(Intent.EXTRA_PROCESS_TEXT, text)
                        .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
                boolean taken = false;
                if (!activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                    try {
                        activity.startActivity(intent);
                        taken = true;
                    } catch (RuntimeException ignored) {
                        // No app took it after all.
                    }
                }
                replier.sendReply(taken);
                return;
            }
            default:
                replier.sendReply(thumbnail());
        }
    }

    /** The cover's path; a cover already made for this file version is reused. */
    private String thumbnail() {
        File video = text != null ? new File(text) : null;
        if (video == null || !video.isFile()) {
            return null;
        }
        File dir = new File(activity.getCacheDir(), "video-covers");
        dir.mkdirs();
        File cover = new File(dir, Integer.toHexString((video.getAbsolutePath() + video.lastModified()).hashCode()) + ".jpg");
        if (cover.length() > 0) {
            return cover.getAbsolutePath();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            Bitmap frame = retriever.getFrameAtTime(0L);
            if (frame == null) {
                return null;
            }
            // At most 320 pixels wide, keeping the frame's shape.
            if (frame.getWidth() > 320) {
                frame = Bitmap.createScaledBitmap(frame, 320, Math.max(1, frame.getHeight() * 320 / frame.getWidth()), true);
            }
            try (FileOutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return cover.getAbsolutePath();
        } catch (Exception e) {
            cover.delete();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing left to free.
            }
        }
    }
}
