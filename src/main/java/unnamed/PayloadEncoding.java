/*
 * The name of an event payload's encoding, e.g. "proto"; equal names are equal encodings.
 */
package unnamed;

public record PayloadEncoding(String name) {
}
