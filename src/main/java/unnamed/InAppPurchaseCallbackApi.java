/*
 * The Dart side's in-app-purchase callback API: the messenger its messages go over and the codec
 * of its records (CODEC.getCodec()).
 */
package unnamed;

public final class InAppPurchaseCallbackApi {
    public static final InAppPurchaseCodec CODEC = new InAppPurchaseCodec(1);

    public final JsonSource messenger;

    public InAppPurchaseCallbackApi(JsonSource messenger) {
        this.messenger = messenger;
    }
}
