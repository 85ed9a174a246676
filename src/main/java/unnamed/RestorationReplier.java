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
    public RestorationReplier(Object data, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    private final void noop() {
    }

    public final void sendResult(String errorCode, String errorMessage, Object errorDetails) {
        switch (this.kind) {
            case 0:
                ((ReplySink) this.target).reply(((CallContext) this.data).channel.codec.encodeErrorWithDetails(errorCode, errorMessage, errorDetails));
                return;
            default:
                Log.e("RestorationChannel", "Error " + errorCode + " while sending restoration data to framework: " + errorMessage);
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

    public final void sendReply(Object result) {
        switch (this.kind) {
            case 0:
                ((ReplySink) this.target).reply(((CallContext) this.data).channel.codec.encodeSuccess(result));
                break;
            default:
                ((RestorationStore) this.data).pendingData = (byte[]) this.target;
                break;
        }
    }
}
