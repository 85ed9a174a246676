/*
 * Builder of a ResultRecord.
 */
package unnamed;

public final class ResultRecordBuilder extends ProtoBuilder {
    public ResultRecordBuilder(ResultRecord record) {
        super(record);
    }
}
