/*
 * A failed result: holds the exception in place of a value.
 */
package unnamed;

public final class Observer {
    public final Throwable exception;

    public Observer(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "Failure(" + this.exception + ")";
    }
}
