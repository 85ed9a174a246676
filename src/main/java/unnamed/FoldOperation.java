/*
 * One step of ExecutionContext.fold: combines the value so far with the next element.
 */
package unnamed;

public interface FoldOperation {
    Object apply(Object accumulated, ContextElement element);
}
