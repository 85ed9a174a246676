/*
 * The context without elements.
 */
package unnamed;

public final class EmptyContext implements ExecutionContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    /**
     * No element is held, so every key answers null.
     */
    @Override
    public ContextElement get(ContextKey key) {
        return null;
    }

    /**
     * With no elements to visit, the operation never runs and initial comes back unchanged.
     */
    @Override
    public Object fold(Object initial, FoldOperation operation) {
        return initial;
    }

    /**
     * Empty joined with any context is that context itself.
     */
    @Override
    public ExecutionContext plus(ExecutionContext context) {
        return context;
    }

    /**
     * Nothing can be removed, so the same singleton is returned.
     */
    @Override
    public ExecutionContext minusKey(ContextKey key) {
        return this;
    }

    @Override
    public String toString() {
        return "EmptyContext";
    }
}
