/*
 * Holds VALUE, the marker a SafeLazy keeps as its value until the initializer has run.
 */
package unnamed;

public final class Uninitialized {
    public static final Object VALUE = new Object();

    private Uninitialized() {
    }
}
