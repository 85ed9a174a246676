/*
 * A unit of work that returns a result, e.g. one of DispatchHandler's event-store transactions.
 */
package unnamed;

public interface CriticalSection {
    Object execute();
}
