/*
 * A decoded method call: the method name and its arguments, as EnvelopeCodec reads them.
 */
package unnamed;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The value for key when the arguments are a Map, null when there are no arguments; any other
     * arguments throw ClassCastException.
     */
    public Object argument(String key) {
        if (arguments == null) {
            return null;
        }
        return ((Map) arguments).get(key);
    }
}
