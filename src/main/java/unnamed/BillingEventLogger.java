/*
 * Logs billing events; logging never throws to its caller.
 */
package unnamed;

public interface BillingEventLogger {
    void logBillingResult(BillingStatus result, long nsecNanosecond);
}
