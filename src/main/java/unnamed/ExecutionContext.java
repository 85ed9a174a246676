/*
 * An indexed set of ContextElements, at most one for each ContextKey (a coroutine context).
 */
package unnamed;

public interface ExecutionContext {
    /** The element stored under key, or null. */
    ContextElement get(ContextKey key);

    /** Applies operation to initial and each element in turn, and returns the last result. */
    Object fold(Object initial, FoldOperation operation);

    /** This context with the elements of context added; those of context win on equal keys. */
    ExecutionContext plus(ExecutionContext context);

    /** This context without the element stored under key. */
    ExecutionContext minusKey(ContextKey key);
}
