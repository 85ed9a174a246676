/*
 * Value object that pairs a billing response code with a purchase token; equality, hashing and
 * printing all use exactly these two fields.
 */
package unnamed;

public final class InAppMessageResult {
    public final BillingResponse responseCode;
    public final String purchaseToken;

    public InAppMessageResult(BillingResponse responseCode, String purchaseToken) {
        this.responseCode = responseCode;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality requires the exact same class. This check runs before the identity shortcut, so
        // null and other types return false first.
        if (obj == null || !obj.getClass().equals(InAppMessageResult.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        InAppMessageResult inAppMessageResult = (InAppMessageResult) obj;
        // Both fields are compared through CommonUtils.equalsNullSafe, so either field may be null.
        return CommonUtils.equalsNullSafe(this.responseCode, inAppMessageResult.responseCode) && CommonUtils.equalsNullSafe(this.purchaseToken, inAppMessageResult.purchaseToken);
    }

    @Override
    public final int hashCode() {
        // Computed as (classHash·31 + hash(responseCode))·31 + hash(purchaseToken). It covers the
        // same fields as equals, so equal objects always hash alike.
        return Helpers.hashOf(this.purchaseToken) + ((Helpers.hashOf(this.responseCode) + (InAppMessageResult.class.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PlatformInAppMessageResult(responseCode=" + this.responseCode + ", purchaseToken=" + this.purchaseToken + ")";
    }
}
