/*
 * The plugin's product type: a one-time product or a subscription.
 */
package unnamed;

public enum PlatformProductType {
    INAPP, SUBS
}
