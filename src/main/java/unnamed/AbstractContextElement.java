/*
 * Base for a context element that is also its own one-entry context. Lookup and removal compare
 * against the fixed key, fold visits only this element, and plus defers to Helpers.plusContext.
 */
package unnamed;

/**
 * A {@link ContextElement} that is identified by a fixed {@link ContextKey}.
 */
public abstract class AbstractContextElement implements ContextElement {
    public final ContextKey key;

    public AbstractContextElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        return operation.apply(initial, this);
    }

    @Override
    public final ExecutionContext plus(ExecutionContext context) {
        return Helpers.plusContext(this, context);
    }

    @Override
    public ContextElement get(ContextKey key) {
        key.getClass();
        // Returns this only when the key matches and null otherwise; a null key throws first.
        if (CommonUtils.equalsNullSafe(getKey(), key)) {
            return this;
        }
        return null;
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public ExecutionContext minusKey(ContextKey key) {
        key.getClass();
        // Removing its own key leaves EmptyContext.INSTANCE; any other key returns this unchanged.
        if (CommonUtils.equalsNullSafe(getKey(), key)) {
            return EmptyContext.INSTANCE;
        }
        return this;
    }
}
