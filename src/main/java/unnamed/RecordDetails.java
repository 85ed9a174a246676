/*
 * Details of an event or result record: field 1 the flag that BillingLogger sets.
 */
package unnamed;

public final class RecordDetails extends ProtoBuilder.Message {
    public static void setFlag(RecordDetails details, boolean flag) {
        details.set(1, flag);
    }

    public DetailsBuilder toBuilder() {
        return new DetailsBuilder(this);
    }
}
