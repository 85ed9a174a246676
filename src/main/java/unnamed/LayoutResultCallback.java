/*
 * Receives what SubtitleLayoutWebView's layout expression returned and answers its caller once:
 * the layout JSON string, or null when the script gave no string. After destroy, which has
 * already answered the caller, it only forgets the caller.
 */
package unnamed;

import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONTokener;

public final class LayoutResultCallback implements ValueCallback<String> {
    public final SubtitleLayoutWebView owner;
    public final RestorationReplier replier;

    public LayoutResultCallback(SubtitleLayoutWebView owner, RestorationReplier replier) {
        this.owner = owner;
        this.replier = replier;
    }

    @Override
    public void onReceiveValue(String value) {
        owner.activeCallbacks.remove(replier);
        if (owner.destroyed) {
            return;
        }
        // The WebView hands back the result as JSON text: a returned string arrives quoted.
        Object result = null;
        if (value != null) {
            try {
                result = new JSONTokener(value).nextValue();
            } catch (JSONException e) {
                result = null;
            }
        }
        replier.sendReply(result instanceof String ? result : null);
    }
}
