/*
 * Runs its target on a thread that first drops its own priority to the Android background level.
 */
package unnamed;

import android.os.Process;

public final class PriorityThread extends Thread {
    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }

    public PriorityThread(Runnable target, String name) {
        super(target, name);
    }
}
