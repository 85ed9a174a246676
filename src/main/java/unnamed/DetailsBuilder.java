/*
 * Builder of a RecordDetails.
 */
package unnamed;

public final class DetailsBuilder extends ProtoBuilder {
    public DetailsBuilder(RecordDetails details) {
        super(details);
    }
}
