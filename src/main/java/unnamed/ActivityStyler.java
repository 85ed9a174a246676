/*
 * Lays ColorConfig.defaultTheme over an activity's theme; its values win over the theme's own.
 */
package unnamed;

import android.app.Activity;

public final class ActivityStyler {
    public static void apply(Activity activity) {
        activity.getTheme().applyStyle(ColorConfig.defaultTheme, true);
    }
}
