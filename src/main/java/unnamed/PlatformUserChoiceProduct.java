/*
 * The plugin's record of one product the user chose alternative billing for.
 */
package unnamed;

public final class PlatformUserChoiceProduct {
    public final String id;
    public final String offerToken;
    public final PlatformProductType type;

    public PlatformUserChoiceProduct(String id, String offerToken, PlatformProductType type) {
        this.id = id;
        this.offerToken = offerToken;
        this.type = type;
    }
}
