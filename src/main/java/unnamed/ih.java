/*
 * A result: whether it is enabled, whether it is empty, and the result itself.
 */
package unnamed;

public interface ih {
    boolean isEnabled();

    ih getSelf();

    boolean isEmpty();
}
