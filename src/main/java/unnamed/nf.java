/*
 * A function of one argument: lm hands it the BackEvent of a started or progressing back gesture.
 */
package unnamed;

public interface nf {
    Object a(Object value);
}
