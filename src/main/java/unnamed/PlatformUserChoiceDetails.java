/*
 * The plugin's record of the user's alternative-billing choice, sent to the Dart side.
 */
package unnamed;

import java.util.List;

public final class PlatformUserChoiceDetails {
    public final String originalExternalTransactionId;
    public final String externalTransactionToken;
    /** The chosen products (PlatformUserChoiceProduct). */
    public final List products;

    public PlatformUserChoiceDetails(String originalExternalTransactionId, String externalTransactionToken, List products) {
        this.originalExternalTransactionId = originalExternalTransactionId;
        this.externalTransactionToken = externalTransactionToken;
        this.products = products;
    }
}
