/*
 * A function of no arguments: SafeLazy's initializer, and the invoke/cancel handlers of a back
 * gesture (lm).
 */
package unnamed;

public interface bf {
    Object a();
}
