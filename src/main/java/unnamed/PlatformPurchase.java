/*
 * Immutable value record for one purchase, with fourteen public final fields set only by the
 * constructor. equals, hashCode and toString each walk all fields in declaration order, delegating
 * per-field work to CommonUtils.equalsNullSafe, Helpers.hashOf and StringFormatter.hashStep. Any field added or removed must be reflected in all three
 * methods together, or equal objects could hash differently and printed forms would drift from
 * what is compared.
 */
package unnamed;

import java.util.List;

public final class PlatformPurchase {
    public final String orderId;
    public final String packageName;
    public final long purchaseTime;
    public final String purchaseToken;
    public final String signature;
    public final List products;
    public final boolean isAutoRenewing;
    public final String originalJson;
    public final String developerPayload;
    public final boolean isAcknowledged;
    public final long quantity;
    public final PurchaseState purchaseState;
    public final AccountIdentifiers accountIdentifiers;
    public final PendingPurchaseUpdate pendingPurchaseUpdate;

    public PlatformPurchase(String orderId, String packageName, long purchaseTime, String purchaseToken, String signature, List products, boolean isAutoRenewing, String originalJson, String developerPayload, boolean isAcknowledged, long quantity, PurchaseState purchaseState, AccountIdentifiers accountIdentifiers, PendingPurchaseUpdate pendingPurchaseUpdate) {
        // Calling getClass() on signature and originalJson throws NullPointerException when either
        // is null, so these two are the only reference arguments the constructor insists on; every
        // other reference field may be null.
        signature.getClass();
        originalJson.getClass();
        this.orderId = orderId;
        this.packageName = packageName;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.products = products;
        this.isAutoRenewing = isAutoRenewing;
        this.originalJson = originalJson;
        this.developerPayload = developerPayload;
        this.isAcknowledged = isAcknowledged;
        this.quantity = quantity;
        this.purchaseState = purchaseState;
        this.accountIdentifiers = accountIdentifiers;
        this.pendingPurchaseUpdate = pendingPurchaseUpdate;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Only an object whose class is exactly PlatformPurchase can be equal; since the class is
        // final, this differs from instanceof only in rejecting null.
        if (obj == null || !obj.getClass().equals(PlatformPurchase.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        PlatformPurchase platformPurchase = (PlatformPurchase) obj;
        // Primitive fields are boxed so they can go through equalsNullSafe alongside the reference fields;
        // all fourteen must match, and the chain stops at the first mismatch.
        return CommonUtils.equalsNullSafe(this.orderId, platformPurchase.orderId) && CommonUtils.equalsNullSafe(this.packageName, platformPurchase.packageName) && CommonUtils.equalsNullSafe(Long.valueOf(this.purchaseTime), Long.valueOf(platformPurchase.purchaseTime)) && CommonUtils.equalsNullSafe(this.purchaseToken, platformPurchase.purchaseToken) && CommonUtils.equalsNullSafe(this.signature, platformPurchase.signature) && CommonUtils.equalsNullSafe(this.products, platformPurchase.products) && CommonUtils.equalsNullSafe(Boolean.valueOf(this.isAutoRenewing), Boolean.valueOf(platformPurchase.isAutoRenewing)) && CommonUtils.equalsNullSafe(this.originalJson, platformPurchase.originalJson) && CommonUtils.equalsNullSafe(this.developerPayload, platformPurchase.developerPayload) && CommonUtils.equalsNullSafe(Boolean.valueOf(this.isAcknowledged), Boolean.valueOf(platformPurchase.isAcknowledged)) && CommonUtils.equalsNullSafe(Long.valueOf(this.quantity), Long.valueOf(platformPurchase.quantity)) && CommonUtils.equalsNullSafe(this.purchaseState, platformPurchase.purchaseState) && CommonUtils.equalsNullSafe(this.accountIdentifiers, platformPurchase.accountIdentifiers) && CommonUtils.equalsNullSafe(this.pendingPurchaseUpdate, platformPurchase.pendingPurchaseUpdate);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Seeds with the class hash times 31, then folds in each field in declaration order:
        // String fields through nested hashStep calls with 31, other fields by adding hashOf and
        // multiplying by 31. The last field, pendingPurchaseUpdate, is added without a final
        // multiply.
        int result = StringFormatter.hashStep(StringFormatter.hashStep(PlatformPurchase.class.hashCode() * 31, 31, this.orderId), 31, this.packageName);
        result = StringFormatter.hashStep(StringFormatter.hashStep((Helpers.hashOf(this.purchaseTime) + result) * 31, 31, this.purchaseToken), 31, this.signature);
        result = (Helpers.hashOf(this.products) + result) * 31;
        result = StringFormatter.hashStep(StringFormatter.hashStep((Helpers.hashOf(this.isAutoRenewing) + result) * 31, 31, this.originalJson), 31, this.developerPayload);
        result = (Helpers.hashOf(this.isAcknowledged) + result) * 31;
        result = (Helpers.hashOf(this.quantity) + result) * 31;
        result = (Helpers.hashOf(this.purchaseState) + result) * 31;
        result = (Helpers.hashOf(this.accountIdentifiers) + result) * 31;
        return Helpers.hashOf(this.pendingPurchaseUpdate) + result;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Every field is printed verbatim, including signature and originalJson, so logging this
        // string writes them out in full.
        return "PlatformPurchase(orderId=" + this.orderId + ", packageName=" + this.packageName + ", purchaseTime=" + this.purchaseTime + ", purchaseToken=" + this.purchaseToken + ", signature=" + this.signature + ", products=" + this.products + ", isAutoRenewing=" + this.isAutoRenewing + ", originalJson=" + this.originalJson + ", developerPayload=" + this.developerPayload + ", isAcknowledged=" + this.isAcknowledged + ", quantity=" + this.quantity + ", purchaseState=" + this.purchaseState + ", accountIdentifiers=" + this.accountIdentifiers + ", pendingPurchaseUpdate=" + this.pendingPurchaseUpdate + ')';
    }
}
