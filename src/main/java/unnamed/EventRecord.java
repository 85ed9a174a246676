/*
 * A billing event record; field 1 holds its RecordDetails.
 */
package unnamed;

/**
 * getDetails and setDetails read and write message field 1, with get handed a new RecordDetails;
 * toBuilder wraps this record in an EventRecordBuilder.
 */
public final class EventRecord extends ProtoBuilder.Message {
    public RecordDetails getDetails() {
        return (RecordDetails) get(1, new RecordDetails());
    }

    public static void setDetails(EventRecord record, RecordDetails details) {
        record.set(1, details);
    }

    public EventRecordBuilder toBuilder() {
        return new EventRecordBuilder(this);
    }
}
