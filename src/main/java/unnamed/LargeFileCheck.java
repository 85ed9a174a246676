/*
 * Answers true once the evaluator is disposed or when the file is larger than 4194304 bytes (4
 * MiB).
 */
package unnamed;

import java.io.File;

public final class LargeFileCheck implements Check {
    public final SpeechEvaluator evaluator;
    public final File file;

    public LargeFileCheck(SpeechEvaluator evaluator, File file) {
        this.evaluator = evaluator;
        this.file = file;
    }

    @Override
    public final Object isTooLarge() {
        // disposed is checked first, so the file length is read only when it is false. Example: a
        // file of 5,000,000 bytes gives true, exactly 4194304 bytes gives false, and a missing
        // file has length 0.
        return Boolean.valueOf(evaluator.disposed || file.length() > 4194304L);
    }
}
