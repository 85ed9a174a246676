/*
 * Builder of a BillingResultRecord.
 */
package unnamed;

public final class BillingResultBuilder extends ProtoBuilder {
    public BillingResultBuilder(BillingResultRecord record) {
        super(record);
    }

    /**
     * Writes field 1 of the record, the response code; BillingResultRecord.setDebugMessage writes
     * field 2.
     */
    public void setResponseCode(int responseCode) {
        ensureMutable();
        message.set(1, responseCode);
    }
}
