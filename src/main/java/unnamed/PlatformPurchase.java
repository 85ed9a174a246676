/*
 * Immutable value record for one purchase, with fourteen public final fields set only by the
 * constructor. equals, hashCode and toString each walk all fields in declaration order, delegating
 * per-field work to x4.g, x4.h and zu.h. Any field added or removed must be reflected in all three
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
    public final yn purchaseState;
    public final um accountIdentifiers;
    public final mn pendingPurchaseUpdate;

    public PlatformPurchase(String orderId, String packageName, long purchaseTime, String purchaseToken, String signature, List products, boolean isAutoRenewing, String originalJson, String developerPayload, boolean isAcknowledged, long quantity, yn purchaseState, um accountIdentifiers, mn pendingPurchaseUpdate) {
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
        // Primitive fields are boxed so they can go through x4.g alongside the reference fields;
        // all fourteen must match, and the chain stops at the first mismatch.
        return x4.g(this.orderId, platformPurchase.orderId) && x4.g(this.packageName, platformPurchase.packageName) && x4.g(Long.valueOf(this.purchaseTime), Long.valueOf(platformPurchase.purchaseTime)) && x4.g(this.purchaseToken, platformPurchase.purchaseToken) && x4.g(this.signature, platformPurchase.signature) && x4.g(this.products, platformPurchase.products) && x4.g(Boolean.valueOf(this.isAutoRenewing), Boolean.valueOf(platformPurchase.isAutoRenewing)) && x4.g(this.originalJson, platformPurchase.originalJson) && x4.g(this.developerPayload, platformPurchase.developerPayload) && x4.g(Boolean.valueOf(this.isAcknowledged), Boolean.valueOf(platformPurchase.isAcknowledged)) && x4.g(Long.valueOf(this.quantity), Long.valueOf(platformPurchase.quantity)) && x4.g(this.purchaseState, platformPurchase.purchaseState) && x4.g(this.accountIdentifiers, platformPurchase.accountIdentifiers) && x4.g(this.pendingPurchaseUpdate, platformPurchase.pendingPurchaseUpdate);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Seeds with the class hash times 31, then folds in each field in declaration order:
        // String fields through nested zu.h calls with 31, other fields by adding x4.h and
        // multiplying by 31. The last field, pendingPurchaseUpdate, is added without a final
        // multiply.
        int result = zu.h(zu.h(PlatformPurchase.class.hashCode() * 31, 31, this.orderId), 31, this.packageName);
        result = zu.h(zu.h((x4.h(this.purchaseTime) + result) * 31, 31, this.purchaseToken), 31, this.signature);
        result = (x4.h(this.products) + result) * 31;
        result = zu.h(zu.h((x4.h(this.isAutoRenewing) + result) * 31, 31, this.originalJson), 31, this.developerPayload);
        result = (x4.h(this.isAcknowledged) + result) * 31;
        result = (x4.h(this.quantity) + result) * 31;
        result = (x4.h(this.purchaseState) + result) * 31;
        result = (x4.h(this.accountIdentifiers) + result) * 31;
        return x4.h(this.pendingPurchaseUpdate) + result;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Every field is printed verbatim, including signature and originalJson, so logging this
        // string writes them out in full.
        return "PlatformPurchase(orderId=" + this.orderId + ", packageName=" + this.packageName + ", purchaseTime=" + this.purchaseTime + ", purchaseToken=" + this.purchaseToken + ", signature=" + this.signature + ", products=" + this.products + ", isAutoRenewing=" + this.isAutoRenewing + ", originalJson=" + this.originalJson + ", developerPayload=" + this.developerPayload + ", isAcknowledged=" + this.isAcknowledged + ", quantity=" + this.quantity + ", purchaseState=" + this.purchaseState + ", accountIdentifiers=" + this.accountIdentifiers + ", pendingPurchaseUpdate=" + this.pendingPurchaseUpdate + ')';
    }
}
