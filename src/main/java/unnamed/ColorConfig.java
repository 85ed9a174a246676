/*
 * The app's colour settings: defaultTheme is the theme overlay laid over every activity's theme.
 */
package unnamed;

import com.watchandsay.app.R;

public final class ColorConfig {
    public static final int defaultTheme = R.style.ThemeOverlay_WatchSay_Colors;
}
