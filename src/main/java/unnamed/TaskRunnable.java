/*
 * A follow-up job handed to an executor by a MultiTaskCallable, chosen by kind. Kind 3 runs after
 * the engine library is loaded: it warms the engine's default font manager.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object callable;

    public TaskRunnable(int kind, Object callable) {
        this.kind = kind;
        this.callable = callable;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((EngineLoader) ((MultiTaskCallable) callable).source).flutterJni.prefetchDefaultFontManager();
                return;
            default:
                return;
        }
    }
}
