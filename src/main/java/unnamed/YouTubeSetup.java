/*
 * Prepares the WebView for YouTube pages before the player's first load.
 */
package unnamed;

import android.webkit.CookieManager;

public final class YouTubeSetup {
    public static final YouTubeSetup INSTANCE = new YouTubeSetup();

    /**
     * Lets pages of origin (the player's page and the YouTube frames it holds) keep cookies, where
     * YouTube stores its consent and playback state.
     */
    public void prepare(String origin) {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
