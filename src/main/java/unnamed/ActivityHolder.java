/*
 * Holds an activity and the callback it was built with, plus a controller field that starts out
 * null.
 */
package unnamed;

import android.app.Activity;

public final class ActivityHolder {
    public final Activity activity;
    public final ActivityCallback callback;
    public ActivityController controller;

    public ActivityHolder(Activity activity, ActivityChannel channel, ActivityCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
