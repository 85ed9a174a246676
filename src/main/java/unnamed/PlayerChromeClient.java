/*
 * WebChromeClient of the player page. A video that goes full screen shows its custom view over the
 * WebView in the controller's container, until the page leaves full screen.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public final class PlayerChromeClient extends WebChromeClient {
    public final WebViewPlayerController controller;
    public View customView;

    public PlayerChromeClient(WebViewPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // One full-screen view at a time: a second one is dismissed at once.
        if (this.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        this.customView = view;
        this.controller.container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (this.customView != null) {
            this.controller.container.removeView(this.customView);
            this.customView = null;
        }
    }
}
