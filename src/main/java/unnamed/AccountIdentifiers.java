/*
 * The obfuscated account and profile ids that the app attached to a purchase; either may be null.
 */
package unnamed;

public record AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
}
