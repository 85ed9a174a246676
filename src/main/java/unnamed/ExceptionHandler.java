/*
 * The context element, stored under ExceptionHandlerKey, that gets a coroutine's uncaught exception.
 */
package unnamed;

public interface ExceptionHandler extends ContextElement {
    void handleException(Throwable exception);
}
