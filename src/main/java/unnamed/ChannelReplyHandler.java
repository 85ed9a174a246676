/*
 * Turns a channel reply into a result for the owner's callback. A list reply with more than one
 * element becomes an Observer around a Collector built from its first three strings. A shorter
 * list becomes a Unit result. Any other reply becomes an Observer carrying a "channel-error"
 * Collector that names the channel. Every mode value takes the same path, and each reply invokes
 * the callback once.
 */
package unnamed;

import java.util.List;

public final class ChannelReplyHandler implements ReplyCallback {
    /**
     * Selects a switch branch, but modes 0, 1 and any other value all produce identical results.
     */
    public final int mode;
    public final CallbackHolder owner;
    public final String channel;

    public ChannelReplyHandler(CallbackHolder owner, String channel, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public final void reply(Object message) {
        // The callback is read from the holder on every reply, so a callback replaced on the
        // holder is used by the next reply; it must be a UnaryFunction or the cast throws.
        UnaryFunction flow = (UnaryFunction) owner.callback;
        switch (mode) {
            case 0: {
                // Only a List counts as an answer from the channel; anything else, including null,
                // is treated as a failed connection.
                if (message instanceof List) {
                    List list = (List) message;
                    // A list of the form [code, message, details] is reported as an error. Code
                    // and message must be non-null or the getClass checks throw, while details at
                    // index 2 is only cast, so null details pass through.
                    if (list.size() > 1) {
                        Object obj = list.get(0);
                        obj.getClass();
                        String code = (String) obj;
                        Object obj2 = list.get(1);
                        obj2.getClass();
                        String errorMessage = (String) obj2;
                        String details = (String) list.get(2);
                        Collector collector = new Collector(code, errorMessage, details);
                        Observer observer = new Observer(collector);
                        flow.invoke(new ResultBox(observer));
                    } else {
                        flow.invoke(new ResultBox(kotlin.Unit.INSTANCE));
                    }
                } else {
                    // Example: channel "a.b" gives the message Unable to establish connection on
                    // channel: 'a.b'. with empty details.
                    String errorMessage = StringFormatter.concat("Unable to establish connection on channel: '", channel, "'.");
                    Collector collector = new Collector("channel-error", errorMessage, "");
                    Observer observer = new Observer(collector);
                    flow.invoke(new ResultBox(observer));
                }
                return;
            }
            case 1: {
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object obj = list.get(0);
                        obj.getClass();
                        String code = (String) obj;
                        Object obj2 = list.get(1);
                        obj2.getClass();
                        String errorMessage = (String) obj2;
                        String details = (String) list.get(2);
                        Collector collector = new Collector(code, errorMessage, details);
                        Observer observer = new Observer(collector);
                        flow.invoke(new ResultBox(observer));
                    } else {
                        flow.invoke(new ResultBox(kotlin.Unit.INSTANCE));
                    }
                } else {
                    String errorMessage = StringFormatter.concat("Unable to establish connection on channel: '", channel, "'.");
                    Collector collector = new Collector("channel-error", errorMessage, "");
                    Observer observer = new Observer(collector);
                    flow.invoke(new ResultBox(observer));
                }
                return;
            }
        }
        // Reached for any mode other than 0 or 1, with the same handling as the cases above.
        if (message instanceof List) {
            List list = (List) message;
            if (list.size() > 1) {
                Object obj = list.get(0);
                obj.getClass();
                String code = (String) obj;
                Object obj2 = list.get(1);
                obj2.getClass();
                String errorMessage = (String) obj2;
                String details = (String) list.get(2);
                Collector collector = new Collector(code, errorMessage, details);
                Observer observer = new Observer(collector);
                flow.invoke(new ResultBox(observer));
            } else {
                flow.invoke(new ResultBox(kotlin.Unit.INSTANCE));
            }
        } else {
            String errorMessage = StringFormatter.concat("Unable to establish connection on channel: '", channel, "'.");
            Collector collector = new Collector("channel-error", errorMessage, "");
            Observer observer = new Observer(collector);
            flow.invoke(new ResultBox(observer));
        }
    }
}
