/*
 * Singleton factory that wraps two nf handlers and two bf handlers into an lm, returned as an
 * OnBackInvokedCallback.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbacks {

  public static final BackCallbacks INSTANCE = new BackCallbacks();

  public final OnBackInvokedCallback createCallback(nf startHandler, nf progressHandler, bf invokeHandler, bf cancelHandler) {
    return new lm(startHandler, progressHandler, invokeHandler, cancelHandler);
  }
}
