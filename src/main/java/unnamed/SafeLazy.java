/*
 * Computes a value on first request through a bf initializer and caches it, using double-checked
 * locking on the instance itself. The code treats cs.j as the "not computed yet" marker.
 */
package unnamed;

import java.io.Serializable;

public final class SafeLazy implements Serializable {
    public bf initializer;
    /**
     * volatile lets the unlocked first read in getValue see a value published under the lock.
     */
    public volatile Object value;

    public final Object lock;

    public SafeLazy(bf initializer) {
        this.initializer = initializer;
        this.value = cs.j;
        this.lock = this;
    }

    public final Object getValue() {
        Object obj = this.value;
        if (obj != cs.j) {
            return obj;
        }
        synchronized (this.lock) {
            obj = this.value;
            if (obj == cs.j) {
                bf initializer = this.initializer;

                initializer.getClass();
                obj = initializer.a();
                this.value = obj;
                // Clearing the initializer after use releases whatever it references; the cs.j
                // check ensures it is never called twice.
                this.initializer = null;
            }
        }
        return obj;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Reading the field first keeps toString from ever triggering the computation.
        if (this.value != cs.j) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
