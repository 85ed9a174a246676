/*
 * A named marker value, compared by identity; kind tells the group it belongs to.
 */
package unnamed;

public final class Condition {
    public final String name;
    public final int kind;

    public Condition(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + this.name + ">";
    }
}
