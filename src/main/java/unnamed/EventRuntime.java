/*
 * The process-wide event runtime: its event store keeps every logged event until the uploader
 * sends it. Uploads run one at a time off the main thread: the context of each stored event, and
 * once at start the upload pass over what an earlier run left.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EventRuntime {
    private static EventRuntime instance;
    public final EventStore store;
    public final Transport uploader;
    private final ExecutorService uploads = Executors.newSingleThreadExecutor();

    private EventRuntime(EventStore store) {
        this.store = store;
        this.uploader = new Transport(store, new LogUploadBackend(), null, 2, false);
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new EventRuntime(new EventStore(0, context.getApplicationContext()));
            instance.uploads.execute(new DispatchHandler(0, new UploadPass(instance.store, instance.uploader))::execute);
        }
    }

    /** Hands the context of a stored event to the uploader. */
    public void upload(TransportContext context) {
        uploads.execute(() -> uploader.upload(context, 1, false));
    }

    public static synchronized EventRuntime getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EventRuntime is not initialized.");
        }
        return instance;
    }

    /**
     * A factory for the destination: its supported encodings and its transport context (default
     * priority, no extras).
     */
    public EventTransport newFactory(EventDestination destination) {
        EventTransport factory = new EventTransport(new TransportContext(destination.backendName, null, Priority.DEFAULT), null, null, this);
        factory.supportedEncodings = destination.encodings;
        return factory;
    }
}
