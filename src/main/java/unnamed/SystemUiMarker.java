/*
 * Adds no members of its own and only gives BaseMarker a distinct subtype that classes can
 * implement.
 */
package unnamed;

public abstract interface SystemUiMarker extends BaseMarker {
}
