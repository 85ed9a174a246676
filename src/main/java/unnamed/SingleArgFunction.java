/*
 * A function of one argument, called through apply.
 */
package unnamed;

public interface SingleArgFunction {
    Object apply(Object argument);
}
