/*
 * Builder of a LogContext.
 */
package unnamed;

public final class LogContextBuilder extends ProtoBuilder {
    public LogContextBuilder(LogContext context) {
        super(context);
    }

    public void setTimestamp(long timestamp) {
        ensureMutable();
        // Field 2 holds the timestamp, beside the code that LogContext.setCode puts in field 1.
        message.set(2, timestamp);
    }
}
