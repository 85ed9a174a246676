/*
 * Computes a value on first request through a Function0 initializer and caches it, using
 * double-checked locking on the instance itself. The code treats Uninitialized.VALUE as the "not
 * computed yet" marker.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;

public final class SafeLazy implements Serializable {
    public Function0 initializer;
    /**
     * volatile lets the unlocked first read in getValue see a value published under the lock.
     */
    public volatile Object value;

    public final Object lock;

    public SafeLazy(Function0 initializer) {
        this.initializer = initializer;
        this.value = Uninitialized.VALUE;
        this.lock = this;
    }

    public final Object getValue() {
        Object obj = this.value;
        if (obj != Uninitialized.VALUE) {
            return obj;
        }
        synchronized (this.lock) {
            obj = this.value;
            if (obj == Uninitialized.VALUE) {
                Function0 initializer = this.initializer;

                initializer.getClass();
                obj = initializer.invoke();
                this.value = obj;
                // Clearing the initializer after use releases whatever it references; the
                // Uninitialized.VALUE check ensures it is never called twice.
                this.initializer = null;
            }
        }
        return obj;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Reading the field first keeps toString from ever triggering the computation.
        if (this.value != Uninitialized.VALUE) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
