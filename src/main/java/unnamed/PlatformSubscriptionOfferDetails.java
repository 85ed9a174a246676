/*
 * Value holder for one subscription offer, with equality, hashing and text all derived from the
 * same six fields. The base plan id and offer token are required. The offer id, tag list, pricing
 * phases and installment plan may be null.
 */
package unnamed;

import java.util.List;

/**
 * Represents the details of a subscription offer.
 */
public final class PlatformSubscriptionOfferDetails {
    public final String basePlanId;
    public final String offerId;
    public final String offerToken;
    public final List offerTags;
    public final List pricingPhases;
    public final InstallmentPlanDetails installmentPlanDetails;

    public PlatformSubscriptionOfferDetails(String basePlanId, String offerId, String offerToken, List offerTags, List pricingPhases, InstallmentPlanDetails installmentPlanDetails) {
        // getClass throws NullPointerException on null, so basePlanId and offerToken must be
        // non-null; no other argument is checked.
        basePlanId.getClass();
        offerToken.getClass();
        this.basePlanId = basePlanId;
        this.offerId = offerId;
        this.offerToken = offerToken;
        // The lists are stored as the references passed in, so later changes the caller makes to
        // them show through this object and its hash.
        this.offerTags = offerTags;
        this.pricingPhases = pricingPhases;
        this.installmentPlanDetails = installmentPlanDetails;
    }

    @Override
    public final boolean equals(Object other) {
        // Requires exactly this class; because the class is final, this matches an instanceof test
        // except that null returns false.
        if (other != null && other.getClass().equals(PlatformSubscriptionOfferDetails.class)) {
            if (this == other) {
                return true;
            }
            PlatformSubscriptionOfferDetails that = (PlatformSubscriptionOfferDetails) other;
            // The six fields are compared with CommonUtils.equalsNullSafe in declaration order, and the
            // first mismatch returns false.
            if (!CommonUtils.equalsNullSafe(this.basePlanId, that.basePlanId) || !CommonUtils.equalsNullSafe(this.offerId, that.offerId) || !CommonUtils.equalsNullSafe(this.offerToken, that.offerToken) || !CommonUtils.equalsNullSafe(this.offerTags, that.offerTags) || !CommonUtils.equalsNullSafe(this.pricingPhases, that.pricingPhases) || !CommonUtils.equalsNullSafe(this.installmentPlanDetails, that.installmentPlanDetails)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with the class's own hash and then folds the fields in declaration order
        // with multiplier 31, so two equal objects always give the same value.
        int result = StringFormatter.hashStep(PlatformSubscriptionOfferDetails.class.hashCode() * 31, 31, this.basePlanId);
        result = StringFormatter.hashStep(result, 31, this.offerId);
        result = StringFormatter.hashStep(result, 31, this.offerToken);
        result = (result + Helpers.hashOf(this.offerTags)) * 31;
        result = (result + Helpers.hashOf(this.pricingPhases)) * 31;
        return result + Helpers.hashOf(this.installmentPlanDetails);
    }

    @Override
    public final String toString() {
        return "PlatformSubscriptionOfferDetails(basePlanId=" + this.basePlanId + ", offerId=" + this.offerId + ", offerToken=" + this.offerToken + ", offerTags=" + this.offerTags + ", pricingPhases=" + this.pricingPhases + ", installmentPlanDetails=" + this.installmentPlanDetails + ")";
    }
}
