/*
 * Holds a fixed ConstantResult, returns it from getValue, and reports through shouldRetry that no
 * retry is ever needed.
 */
package unnamed;

public final class ValueWrapper implements ResultSource {
    public final ConstantResult value;

    public ValueWrapper(ConstantResult constantResult) {
        this.value = constantResult;
    }

    @Override
    public final boolean shouldRetry() {
        return false;
    }

    @Override
    public final ConstantResult getValue() {
        return this.value;
    }
}
