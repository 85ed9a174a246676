/*
 * Receives the decoded reply of a message sent on a channel.
 */
package unnamed;

public interface ReplyCallback {
    void reply(Object message);
}
