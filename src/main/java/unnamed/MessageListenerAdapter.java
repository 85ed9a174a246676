/*
 * The web message listener handed to the WebView APK. Its onPostMessage calls (view, message,
 * source origin, main frame, reply proxy) carry the page's WatchSayBridge messages, which go to
 * the session of the WatchSayPreviewHandler held in the wrapper's value.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;

public final class MessageListenerAdapter implements InvocationHandler {
    public final JsonWrapper target;

    public MessageListenerAdapter(JsonWrapper target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "onPostMessage":
                WebMessageBoundaryInterface message = (WebMessageBoundaryInterface) Helpers.asBoundary(WebMessageBoundaryInterface.class, args[1]);
                ((WatchSayPreviewHandler) this.target.value).session.onPageMessage(message.getData());
                return null;
            case "getSupportedFeatures":
                // The listener takes plain string messages only.
                return new String[0];
            default:
                return null;
        }
    }
}
