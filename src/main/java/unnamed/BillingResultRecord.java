/*
 * A billing result in a log record: 1 the response code, 2 the debug message.
 */
package unnamed;

public final class BillingResultRecord extends ProtoBuilder.Message {
    public static BillingResultBuilder newBuilder() {
        return new BillingResultBuilder(new BillingResultRecord());
    }

    public static void setDebugMessage(BillingResultRecord record, String debugMessage) {
        record.set(2, debugMessage);
    }
}
