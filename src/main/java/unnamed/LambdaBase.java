/*
 * Base of the app's function objects: keeps how many arguments the function takes.
 */
package unnamed;

public abstract class LambdaBase {
    public final int arity;

    public LambdaBase(int arity) {
        this.arity = arity;
    }
}
