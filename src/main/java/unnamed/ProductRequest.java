/*
 * One product of a product-details query: the product id (first) and its type (second).
 */
package unnamed;

public record ProductRequest(ObfuscatedIds product) {
}
