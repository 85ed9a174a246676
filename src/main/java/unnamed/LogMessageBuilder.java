/*
 * Builder of a LogMessage.
 */
package unnamed;

public final class LogMessageBuilder extends ProtoBuilder {
    public LogMessageBuilder(LogMessage message) {
        super(message);
    }

    public void setContext(LogContext context) {
        ensureMutable();
        // Field 1 holds the context, the number that LogMessage's record fields 2 to 7 leave free.
        message.set(1, context);
    }
}
