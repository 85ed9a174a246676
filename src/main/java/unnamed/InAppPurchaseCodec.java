/*
 * Two roles by kind. Kind 0: the callback that gets the Dart side's answer to the
 * alternative-billing choice (a ResultBox); a failure is only logged. Kind 1: the codec of the
 * plugin's message channels (getCodec() gives it): the standard codec, with the plugin records
 * written as lists of their fields (PlatformUserChoiceDetails as [originalExternalTransactionId,
 * externalTransactionToken, products], PlatformUserChoiceProduct as [id, offerToken, type],
 * BillingResult as [responseCode, debugMessage, subResponseCode],
 * PlatformAlternativeBillingOnlyReportingDetailsResponse as [billingResult,
 * externalTransactionToken], PlatformProductType and BillingResponseCode as their index). As the
 * CallCodec of the host API's channels, a message is the list of arguments and a reply is [result],
 * or [code, message, details] on error.
 */
package unnamed;

import android.util.Log;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class InAppPurchaseCodec implements UnaryFunction, MessageCodec, CallCodec {
    public final int kind;

    public InAppPurchaseCodec(int kind) {
        this.kind = kind;
    }

    public MessageCodec getCodec() {
        return this;
    }

    @Override
    public Object invoke(Object result) {
        Log.d("InAppPurchasePlugin", "userSelectedalternativeBilling answered: " + result);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public ByteBuffer encode(Object message) {
        if (message == null) {
            return null;
        }
        ByteWriter out = new ByteWriter();
        StandardValueCodec.instance.writeValue(out, toWire(message));
        ByteBuffer buffer = ByteBuffer.allocateDirect(out.size());
        buffer.put(out.buffer(), 0, out.size());
        return buffer;
    }

    @Override
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        message.order(ByteOrder.nativeOrder());
        return StandardValueCodec.instance.readValue(message);
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall call) {
        return encode(call.arguments);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        return new MethodCall("", decode(message));
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        return encode(Collections.singletonList(result));
    }

    @Override
    public ByteBuffer encodeError(String message, String details) {
        return encodeErrorWithDetails("error", message, details);
    }

    @Override
    public ByteBuffer encodeErrorWithDetails(String code, String message, Object details) {
        return encode(Arrays.asList(code, message, details == null ? null : details.toString()));
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        return decode(envelope);
    }

    private static Object toWire(Object value) {
        if (value instanceof PlatformUserChoiceDetails) {
            PlatformUserChoiceDetails details = (PlatformUserChoiceDetails) value;
            return Arrays.asList(details.originalExternalTransactionId, details.externalTransactionToken, toWire(details.products));
        }
        if (value instanceof PlatformUserChoiceProduct) {
            PlatformUserChoiceProduct product = (PlatformUserChoiceProduct) value;
            return Arrays.asList(product.id, product.offerToken, toWire(product.type));
        }
        if (value instanceof BillingResult) {
            BillingResult result = (BillingResult) value;
            return Arrays.asList(result.responseCode().ordinal(), result.debugMessage(), result.subResponseCode());
        }
        if (value instanceof PlatformAlternativeBillingOnlyReportingDetailsResponse) {
            PlatformAlternativeBillingOnlyReportingDetailsResponse details = (PlatformAlternativeBillingOnlyReportingDetailsResponse) value;
            return Arrays.asList(toWire(details.billingResult), details.externalTransactionToken);
        }
        if (value instanceof Enum) {
            return ((Enum) value).ordinal();
        }
        if (value instanceof List) {
            List wire = new ArrayList();
            for (Object item : (List) value) {
                wire.add(toWire(item));
            }
            return wire;
        }
        return value;
    }
}
