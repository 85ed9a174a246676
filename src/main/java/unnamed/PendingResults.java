/*
 * A pending API result that a listener notification completes; status is the one it was completed with.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class PendingResults {
    public Status status;

    public synchronized void complete(Status status) {
        this.status = status;
    }
}
