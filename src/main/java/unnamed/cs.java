/*
 * Holds j, the marker a SafeLazy keeps as its value until the initializer has run.
 */
package unnamed;

public final class cs {
    public static final Object j = new Object();

    private cs() {
    }
}
