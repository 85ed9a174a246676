/*
 * A result handed to a callback: the value, or an Observer when it failed.
 */
package unnamed;

public final class ResultBox {
    public final Object value;

    public ResultBox(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value instanceof Observer ? this.value.toString() : "Success(" + this.value + ")";
    }
}
