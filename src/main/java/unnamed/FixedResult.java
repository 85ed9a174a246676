/*
 * Base class of the fixed results a ResultSource gives.
 */
package unnamed;

public abstract class FixedResult {
}
