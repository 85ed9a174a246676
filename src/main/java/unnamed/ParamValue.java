/*
 * One text value of a request message.
 */
package unnamed;

public final class ParamValue extends MessageBuilder.Message {
    public String text;

    /**
     * The builder starts from a fresh ParamValue that is still writable.
     */
    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new ParamValue());
    }

    public static void setText(ParamValue value, String text) {
        value.text = text;
    }

    @Override
    MessageBuilder.Message copy() {
        // Only the text is carried over, and the copy is writable again because mutable starts
        // true.
        ParamValue value = new ParamValue();
        value.text = text;
        return value;
    }
}
