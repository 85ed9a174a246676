/*
 * The context that BillingLogger stamps on every log message: field 1 a code, field 2 a timestamp.
 */
package unnamed;

public final class LogContext extends ProtoBuilder.Message {
    public static void setCode(LogContext context, int code) {
        context.set(1, code);
    }

    public LogContextBuilder toBuilder() {
        return new LogContextBuilder(this);
    }
}
