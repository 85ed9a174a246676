/*
 * Pairs a plugin BillingResult with an external transaction token as an immutable value object, fixed
 * at construction. Equality, hash code and string form are all derived from exactly these two
 * fields, so two responses carrying the same result and token are interchangeable as map keys or
 * set members.
 */
package unnamed;

public final class PlatformAlternativeBillingOnlyReportingDetailsResponse {
    public final BillingResult billingResult;
    public final String externalTransactionToken;

    public PlatformAlternativeBillingOnlyReportingDetailsResponse(BillingResult billingResult, String externalTransactionToken) {
        this.billingResult = billingResult;
        this.externalTransactionToken = externalTransactionToken;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // An exact class match is required before the identity shortcut runs; because the class is
        // final this rejects only null and other types, and both fields are then compared through
        // CommonUtils.equalsNullSafe.
        if (obj == null || !obj.getClass().equals(PlatformAlternativeBillingOnlyReportingDetailsResponse.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        PlatformAlternativeBillingOnlyReportingDetailsResponse platformAlternativeBillingOnlyReportingDetailsResponse = (PlatformAlternativeBillingOnlyReportingDetailsResponse) obj;
        return CommonUtils.equalsNullSafe(this.billingResult, platformAlternativeBillingOnlyReportingDetailsResponse.billingResult) && CommonUtils.equalsNullSafe(this.externalTransactionToken, platformAlternativeBillingOnlyReportingDetailsResponse.externalTransactionToken);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The class hash times 31, plus Helpers.hashOf of billingResult, times 31, plus Helpers.hashOf of the token;
        // fields enter in a fixed order, so swapping them would change every hash.
        return Helpers.hashOf(this.externalTransactionToken) + ((Helpers.hashOf(this.billingResult) + (PlatformAlternativeBillingOnlyReportingDetailsResponse.class.hashCode() * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "PlatformAlternativeBillingOnlyReportingDetailsResponse(billingResult=" + this.billingResult + ", externalTransactionToken=" + this.externalTransactionToken + ')';
    }
}
