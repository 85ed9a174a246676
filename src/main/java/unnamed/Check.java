/*
 * A yes/no test polled as a Kotlin () -> Boolean, e.g. extractAudioToWav's abort check.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public interface Check extends Function0<Boolean> {
    Object isTooLarge();

    @Override
    default Boolean invoke() {
        return (Boolean) isTooLarge();
    }
}
