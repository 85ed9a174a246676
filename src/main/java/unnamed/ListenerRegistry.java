/*
 * Holds listeners of pending API calls and tells them the outcome.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface ListenerRegistry {
    void notifyListeners(boolean all, Status status);
}
