/*
 * WebViewClient of the app's off-screen pages, chosen by kind: 1 the subtitle-layout page
 * (SubtitleLayoutWebView), 0 the player page (WebViewPlayerController).
 */
package unnamed;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Iterator;

import kotlin.Pair;

public final class PageClient extends WebViewClient {
    public final int kind;
    /**
     * The page's owner; each kind casts it to its own type.
     */
    public final Object owner;

    public PageClient(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (kind) {
            case 1: {
                // The layout script is loaded: later requests run at once, and the queued ones
                // run now, in the order they arrived.
                SubtitleLayoutWebView layout = (SubtitleLayoutWebView) owner;
                layout.ready = true;
                Iterator it = layout.pendingRequests.iterator();
                while (it.hasNext()) {
                    Pair request = (Pair) it.next();
                    layout.layoutSubtitle((String) request.getFirst(), (RestorationReplier) request.getSecond());
                }
                layout.pendingRequests.clear();
                return;
            }
            case 0: {
                // The document that load started has finished: its init script runs once more,
                // for a page that defines previewInit only after the inline copy ran (the script
                // refuses a second start itself). Then the pending load is over.
                WebViewPlayerController player = (WebViewPlayerController) owner;
                if (player.pendingLoad != null && player.pendingUrl != null) {
                    view.evaluateJavascript(player.pendingUrl, null);
                }
                player.pendingLoad = null;
                player.pendingUrl = null;
                return;
            }
            default:
                return;
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (kind != 0) {
            return super.onRenderProcessGone(view, detail);
        }
        // The player's renderer is gone: the WebView may only be detached and destroyed, and the
        // factory forgets the player.
        WebViewPlayerController player = (WebViewPlayerController) owner;
        player.release(true);
        player.listener.onDocumentReleased();
        return true;
    }
}
