/*
 * The JSON field names of an encoded map entry.
 */
package unnamed;

public enum EntryFields {
    key,
    value
}
