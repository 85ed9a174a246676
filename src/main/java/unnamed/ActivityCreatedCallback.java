/*
 * On every activity creation, applies ActivityStyler to the new activity; a null activity throws
 * NullPointerException before styling.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedCallback extends LifecycleCallbacksAdapter {
    /** The one copy the app registers (MainActivity.onCreate). */
    public static final ActivityCreatedCallback INSTANCE = new ActivityCreatedCallback();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activity.getClass();
        int config = ColorConfig.defaultTheme;
        ActivityStyler.apply(activity);
    }
}
