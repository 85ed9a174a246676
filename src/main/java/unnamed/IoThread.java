/*
 * The background thread for file work that must not run on the main thread.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IoThread {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "io");
        thread.setDaemon(true);
        return thread;
    });
}
