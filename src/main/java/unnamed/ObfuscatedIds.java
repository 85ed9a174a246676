/*
 * Two strings filled in one after the other: an account id and a profile id for a purchase, or a
 * product id and its type for a product request.
 */
package unnamed;

public final class ObfuscatedIds {
    public String first;
    public String second;
}
