/*
 * Value object for one product id; two instances are equal when they have the exact same class and
 * the same id.
 */
package unnamed;

public final class UnfetchedProduct {
    public final String productId;

    public UnfetchedProduct(String productId) {
        // Rejects a null id at construction with a NullPointerException.
        productId.getClass();
        this.productId = productId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(UnfetchedProduct.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return CommonUtils.equalsNullSafe(this.productId, ((UnfetchedProduct) obj).productId);
    }

    @Override
    public final int hashCode() {
        // Computed as classHash·31 + hash(productId), which agrees with equals.
        return Helpers.hashOf(this.productId) + ((UnfetchedProduct.class.hashCode() + 0) * 31);
    }

    @Override
    public final String toString() {
        return StringFormatter.concat("PlatformUnfetchedProduct(productId=", this.productId, ")");
    }
}
