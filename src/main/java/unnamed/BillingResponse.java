/*
 * What showing the in-app messages did: nothing was needed, or a subscription's status changed.
 */
package unnamed;

public enum BillingResponse {
    NO_ACTION_NEEDED, SUBSCRIPTION_STATUS_UPDATED
}
