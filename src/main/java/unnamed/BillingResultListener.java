/*
 * Told the outcome of one billing-service request, exactly once.
 */
package unnamed;

public interface BillingResultListener {
    void onResult(BillingStatus status);

    /**
     * The reporting-details answer also carries the external transaction token (null on failure).
     */
    default void onDetails(BillingStatus status, String externalTransactionToken) {
        onResult(status);
    }
}
