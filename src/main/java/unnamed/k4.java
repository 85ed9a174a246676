/*
 * Two roles by kind. Kind 0: the callback that gets the Dart side's answer to the
 * alternative-billing choice (a ResultBox); a failure is only logged. Kind 1: the codec of the
 * callback API (a() gives it): the standard codec, with the plugin records written as lists of
 * their fields (io_2 as [originalExternalTransactionId, externalTransactionToken, products], jo as
 * [id, offerToken, type], un as its index).
 */
package unnamed;

import android.util.Log;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class k4 implements UnaryFunction, yk {
    public final int kind;

    public k4(int kind) {
        this.kind = kind;
    }

    public yk a() {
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

    private static Object toWire(Object value) {
        if (value instanceof io_2) {
            io_2 details = (io_2) value;
            return Arrays.asList(details.originalExternalTransactionId, details.externalTransactionToken, toWire(details.products));
        }
        if (value instanceof jo) {
            jo product = (jo) value;
            return Arrays.asList(product.id, product.offerToken, toWire(product.type));
        }
        if (value instanceof un) {
            return ((un) value).ordinal();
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
