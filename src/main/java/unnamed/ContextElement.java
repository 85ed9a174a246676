/*
 * One element of an ExecutionContext, which is also a context holding only itself.
 */
package unnamed;

public interface ContextElement extends ExecutionContext {
    ContextKey getKey();
}
