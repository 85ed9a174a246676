/*
 * The key a ContextElement is stored under; keys are compared with equals.
 */
package unnamed;

public interface ContextKey {
}
