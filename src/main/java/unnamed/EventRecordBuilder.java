/*
 * Builder of an EventRecord.
 */
package unnamed;

public final class EventRecordBuilder extends ProtoBuilder {
    public EventRecordBuilder(EventRecord record) {
        super(record);
    }
}
