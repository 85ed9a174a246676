/*
 * One billing log message: field 1 its LogContext, then the record it carries (2 event, 3 result,
 * 4 status, 5 action, 6 session, 7 usage).
 */
package unnamed;

public final class LogMessage extends ProtoBuilder.Message {
    /**
     * Each call wraps a fresh LogMessage, so two builders made here never share one message.
     */
    public static LogMessageBuilder newBuilder() {
        return new LogMessageBuilder(new LogMessage());
    }

    /**
     * The record setters are static and write straight into the message, without the ensureMutable
     * check that the builders make before each write.
     */
    public static void setEventRecord(LogMessage message, EventRecord record) {
        message.set(2, record);
    }

    public static void setResultRecord(LogMessage message, ResultRecord record) {
        message.set(3, record);
    }

    public static void setStatusRecord(LogMessage message, StatusRecord record) {
        message.set(4, record);
    }

    public static void setActionRecord(LogMessage message, ActionRecord record) {
        message.set(5, record);
    }

    public static void setSessionRecord(LogMessage message, SessionRecord record) {
        message.set(6, record);
    }

    public static void setUsageRecord(LogMessage message, UsageRecord record) {
        message.set(7, record);
    }
}
