/*
 * Forwards only the first billing response to the delegate, using a flag shared with its creator,
 * and logs and drops any later one, so a response that arrives twice reaches the delegate once.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BillingResponseGuard implements UnaryFunction {
    public final AtomicBoolean handled;
    public final String requestTag;
    public final UnaryFunction delegate;

    public BillingResponseGuard(AtomicBoolean handled, String requestTag, UnaryFunction delegate) {
        this.handled = handled;
        this.requestTag = requestTag;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object message) {
        ObserverWrapper response = (ObserverWrapper) message;
        String requestTag = this.requestTag;
        // getAndSet reads and sets in one atomic step, so even two responses arriving on different
        // threads let exactly one through; nothing here resets the flag.
        if (!this.handled.getAndSet(true)) {
            UnaryFunction delegate = this.delegate;
            return (kotlin.Unit) delegate.invoke(response);
        }
        Log.d("InAppPurchasePlugin", "Ignoring duplicate billing response for " + requestTag + ".");
        return kotlin.Unit.INSTANCE;
    }
}
