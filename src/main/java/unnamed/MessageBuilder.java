/*
 * Builds one request message. A built message is frozen; a later write goes to a copy, which
 * copyOnWrite puts in place first.
 */
package unnamed;

public final class MessageBuilder {
    public Message instance;

    public MessageBuilder(Message instance) {
        this.instance = instance;
    }

    public void copyOnWrite() {
        instance = instance.copy();
    }

    public Message build() {
        instance.mutable = false;
        return instance;
    }

    /**
     * A request message: writable until built.
     */
    public abstract static class Message {
        boolean mutable = true;

        public final boolean isMutable() {
            return mutable;
        }

        /** A writable copy. */
        abstract Message copy();
    }
}
