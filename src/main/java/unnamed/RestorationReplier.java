/*
 * Sends the outcome of a call in one of two modes chosen by kind. With kind 0, target is a
 * ReplySink and data is a CallContext whose channel codec encodes success and error envelopes;
 * null replies go straight to the sink. With any other kind, errors are only logged, sendNullReply
 * does nothing, and sendReply records the byte array held in target as the RestorationStore's
 * pending data.
 */
package unnamed;

import android.util.Log;

public final class RestorationReplier {
    public final int kind;
    public final Object target;
    public final Object data;

    /**
     * The first argument becomes data and the third becomes target.
     */
    public RestorationReplier(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj2;
        this.data = obj;
    }

    private final void noop() {
    }

    public final void sendResult(String str, String str2, Object obj) {
        switch (this.kind) {
            case 0:
                ((ReplySink) this.target).reply(((CallCodec) ((PlayerChannel) ((CallContext) this.data).channel).codec).encodeErrorWithDetails(str, str2, obj));
                return;
            default:
                Log.e("RestorationChannel", "Error " + str + " while sending restoration data to framework: " + str2);
                return;
        }
    }

    public final void sendNullReply() {
        switch (this.kind) {
            case 0:
                ((ReplySink) this.target).reply(null);
                break;
            default:
                break;
        }
    }

    public final void sendReply(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        Object obj3 = this.data;
        switch (i) {
            case 0:
                ((ReplySink) obj2).reply(((CallCodec) ((PlayerChannel) ((CallContext) obj3).channel).codec).encodeSuccess(obj));
                break;
            default:
                ((RestorationStore) obj3).pendingData = (byte[]) obj2;
                break;
        }
    }
}
