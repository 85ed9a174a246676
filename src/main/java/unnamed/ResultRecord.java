/*
 * A billing result record; field 1 holds its RecordDetails.
 */
package unnamed;

public final class ResultRecord extends ProtoBuilder.Message {
    /**
     * A record whose details were never set gives a new empty RecordDetails; it is not stored, so
     * changing it leaves the record unchanged.
     */
    public RecordDetails getDetails() {
        return (RecordDetails) get(1, new RecordDetails());
    }

    public static void setDetails(ResultRecord record, RecordDetails details) {
        record.set(1, details);
    }

    public ResultRecordBuilder toBuilder() {
        return new ResultRecordBuilder(this);
    }
}
