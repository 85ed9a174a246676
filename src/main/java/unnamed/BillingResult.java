/*
 * The plugin's billing result as sent to the Dart side: a named response code, the service's debug
 * message and its sub-response code.
 */
package unnamed;

public record BillingResult(BillingResponseCode responseCode, String debugMessage, int subResponseCode) {
}
