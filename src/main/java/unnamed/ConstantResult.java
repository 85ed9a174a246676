/*
 * A zj subtype implementing ih whose answers are fixed: always enabled, never empty, and returning
 * itself as self.
 */
package unnamed;

public final class ConstantResult extends zj implements ih {
    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final ConstantResult getSelf() {
        return this;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }
}
