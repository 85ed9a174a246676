/*
 * The billing library's result of one request: the service's numeric response code, its debug
 * message and the sub-response code that refines a failed purchase update.
 */
package unnamed;

public final class BillingStatus {
    public final int responseCode;
    public final String debugMessage;
    public final int subResponseCode;

    public BillingStatus(int responseCode, String debugMessage, int subResponseCode) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
        this.subResponseCode = subResponseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
