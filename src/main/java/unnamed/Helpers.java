/*
 * Static helpers shared by generated-style code: null-safe hashing, a clamp, the WebView boundary
 * proxy, and adding two execution contexts.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class Helpers {
    /** The value's hash code, 0 for null. */
    public static int hashOf(Object value) {
        return value == null ? 0 : value.hashCode();
    }

    /** value limited to the range 0..max. */
    public static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    /** A proxy of the boundary interface type whose calls go to handler (an InvocationHandler); null for null. */
    public static Object asBoundary(Class type, Object handler) {
        if (handler == null) {
            return null;
        }
        return Proxy.newProxyInstance(Helpers.class.getClassLoader(), new Class[] {type}, (InvocationHandler) handler);
    }

    /** left with the elements of right added; an element of right replaces one of left with its key. */
    public static ExecutionContext plusContext(ExecutionContext left, ExecutionContext right) {
        if (right == EmptyContext.INSTANCE) {
            return left;
        }
        return (ExecutionContext) right.fold(left, (accumulated, element) -> {
            ExecutionContext rest = ((ExecutionContext) accumulated).minusKey(element.getKey());
            return rest == EmptyContext.INSTANCE ? element : new Combined(rest, element);
        });
    }

    /** A context of more than one element: the ones in left, then element. */
    private static final class Combined implements ExecutionContext {
        private final ExecutionContext left;
        private final ContextElement element;

        Combined(ExecutionContext left, ContextElement element) {
            this.left = left;
            this.element = element;
        }

        @Override
        public ContextElement get(ContextKey key) {
            ContextElement found = this.element.get(key);
            return found != null ? found : this.left.get(key);
        }

        @Override
        public Object fold(Object initial, FoldOperation operation) {
            return operation.apply(this.left.fold(initial, operation), this.element);
        }

        @Override
        public ExecutionContext plus(ExecutionContext context) {
            return plusContext(this, context);
        }

        @Override
        public ExecutionContext minusKey(ContextKey key) {
            if (this.element.get(key) != null) {
                return this.left;
            }
            ExecutionContext rest = this.left.minusKey(key);
            if (rest == this.left) {
                return this;
            }
            return rest == EmptyContext.INSTANCE ? this.element : new Combined(rest, this.element);
        }
    }
}
