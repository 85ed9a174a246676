/*
 * One product the Dart side asks about: its id and whether it is a one-time product or a
 * subscription.
 */
package unnamed;

public record ProductSpec(String productId, PlatformProductType productType) {
}
