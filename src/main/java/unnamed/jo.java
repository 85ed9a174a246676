/*
 * The plugin's record of one product the user chose alternative billing for.
 */
package unnamed;

public final class jo {
    public final String id;
    public final String offerToken;
    public final un type;

    public jo(String id, String offerToken, un type) {
        this.id = id;
        this.offerToken = offerToken;
        this.type = type;
    }
}
