/*
 * A callback bound to MainActivity, chosen by kind. Kind 2 is the Cancellable that a
 * SubtitleLayoutWebView calls when destroyed: the activity forgets its subtitle layout, so the
 * next layout request builds a new one.
 */
package unnamed;

import com.watchandsay.flutterpreview.MainActivity;

public final class ActivityCallback implements Cancellable {
    public final MainActivity activity;
    public final int kind;

    public ActivityCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void cancel() {
        switch (kind) {
            case 2:
                activity.subtitleLayout = null;
                return;
            default:
                return;
        }
    }
}
