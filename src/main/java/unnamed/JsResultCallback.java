/*
 * Answers a callJsFunction caller with the script's result as a boolean (true only when it
 * evaluated to true), but only while the controller is on the document generation the call was
 * made in; after a new document or a release the answer is null.
 */
package unnamed;

import android.webkit.ValueCallback;

public final class JsResultCallback implements ValueCallback<String> {
    public final WebViewPlayerController controller;
    public final int navigationCount;
    public final RestorationReplier replier;

    public JsResultCallback(WebViewPlayerController controller, int navigationCount, RestorationReplier replier) {
        this.controller = controller;
        this.navigationCount = navigationCount;
        this.replier = replier;
    }

    @Override
    public void onReceiveValue(String value) {
        if (this.controller.navigationCount != this.navigationCount) {
            this.replier.sendReply(null);
            return;
        }
        this.replier.sendReply(Boolean.valueOf("true".equals(value)));
    }
}
