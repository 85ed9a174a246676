/*
 * Holds one value for the role its kind names: 0 a plain holder (the message listener's handler, the
 * log backend's encoder config), 23 a purchase's JSON object, 27 an injected script's handler.
 */
package unnamed;

public final class JsonWrapper {
    public final int kind;
    public Object value;

    public JsonWrapper(int kind) {
        this.kind = kind;
    }

    public JsonWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
