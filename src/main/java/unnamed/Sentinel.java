/*
 * An unnamed marker value, compared by identity; kind tells the group it belongs to.
 */
package unnamed;

public final class Sentinel {
    public final int kind;

    public Sentinel(int kind) {
        this.kind = kind;
    }
}
