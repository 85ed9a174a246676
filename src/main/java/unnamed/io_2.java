/*
 * The plugin's record of the user's alternative-billing choice, sent to the Dart side.
 */
package unnamed;

import java.util.List;

public final class io_2 {
    public final String originalExternalTransactionId;
    public final String externalTransactionToken;
    /** The chosen products (jo). */
    public final List products;

    public io_2(String originalExternalTransactionId, String externalTransactionToken, List products) {
        this.originalExternalTransactionId = originalExternalTransactionId;
        this.externalTransactionToken = externalTransactionToken;
        this.products = products;
    }
}
