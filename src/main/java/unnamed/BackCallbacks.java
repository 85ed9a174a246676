/*
 * Singleton factory that wraps two Function1 handlers and two Function0 handlers into a
 * BackGestureCallback, returned as an OnBackInvokedCallback.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BackCallbacks {

  public static final BackCallbacks INSTANCE = new BackCallbacks();

  public final OnBackInvokedCallback createCallback(Function1 startHandler, Function1 progressHandler, Function0 invokeHandler, Function0 cancelHandler) {
    return new BackGestureCallback(startHandler, progressHandler, invokeHandler, cancelHandler);
  }
}
