/*
 * Process-wide holder of the app's engine loader.
 */
package unnamed;

public final class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    public final EngineLoader loader = new EngineLoader();

    public static ServiceLocator instance() {
        return INSTANCE;
    }
}
