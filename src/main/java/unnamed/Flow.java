/*
 * A source of values that hands them to the subscriber given to collect.
 */
package unnamed;

public interface Flow<T> {
    void collect(ObserverWrapper subscriber);
}
