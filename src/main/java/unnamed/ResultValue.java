/*
 * A result: whether it is enabled, whether it is empty, and the result itself.
 */
package unnamed;

public interface ResultValue {
    boolean isEnabled();

    ResultValue getSelf();

    boolean isEmpty();
}
