/*
 * A scoring start that may throw anything, checked exceptions included.
 */
package unnamed;

public interface ThrowingAction {
    Object startScoring();
}
