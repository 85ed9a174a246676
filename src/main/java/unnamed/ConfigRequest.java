/*
 * The billing-config request message: named params such as PLAY_BILLING_LIBRARY_VERSION and
 * CALLING_PACKAGE.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfigRequest extends MessageBuilder.Message {
    /**
     * Insertion order is kept, so params come back in the order they were put.
     */
    public final LinkedHashMap<String, ParamValue> params = new LinkedHashMap<>();

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new ConfigRequest());
    }

    /**
     * Returns the live map, not a copy, so a put through it changes the request itself.
     */
    public static Map<String, ParamValue> mutableParams(ConfigRequest request) {
        return request.params;
    }

    @Override
    MessageBuilder.Message copy() {
        // The copy gets its own map, so later puts on either side stay apart, though both share
        // the ParamValue objects.
        ConfigRequest request = new ConfigRequest();
        request.params.putAll(params);
        return request;
    }
}
