/*
 * Marks a class that keeps an on/off flag (CommonUtils); the flag methods are the implementer's own.
 */
package unnamed;

public interface Toggleable {
}
