/*
 * The error a channel reply carries: a code, a message and optional details. CommonUtils.bindCollector
 * also hands it to a flow, wrapped in a Consumer.
 */
package unnamed;

public final class Collector extends RuntimeException {
    public final String code;
    public final Object details;

    public Collector(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
