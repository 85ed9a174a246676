/*
 * A billing action record: 1 its type, 2 its ActionKind, 3 a BillingResultRecord, 4 whether it
 * carries a payload, 5 the ActionPayload.
 */
package unnamed;

public final class ActionRecord extends ProtoBuilder.Message {
    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new ActionRecord());
    }

    public static void setType(ActionRecord record, int type) {
        record.set(1, type);
    }

    public static void setActionKind(ActionRecord record, ActionKind kind) {
        record.set(2, kind);
    }

    public static void setBillingResult(ActionRecord record, BillingResultRecord result) {
        record.set(3, result);
    }

    public static void markPayloadPresent(ActionRecord record) {
        record.set(4, true);
    }

    public static void setPayload(ActionRecord record, ActionPayload payload) {
        record.set(5, payload);
    }
}
