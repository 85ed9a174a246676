/*
 * A FixedResult subtype implementing ResultValue whose answers are fixed: always enabled, never
 * empty, and returning itself as self.
 */
package unnamed;

public final class ConstantResult extends FixedResult implements ResultValue {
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
