/*
 * Answers true once the evaluator is disposed or when the file is larger than 4194304 bytes (4
 * MiB).
 */
package unnamed;

import java.io.File;

public final class LargeFileCheck implements Check {
    public final SpeechEvaluator settings;
    public final File file;

    public LargeFileCheck(SpeechEvaluator settings, File file) {
        this.settings = settings;
        this.file = file;
    }

    @Override
    public final Object isTooLarge() {
        SpeechEvaluator evaluator = this.settings;
        File file = this.file;
        // disposed is checked first, so the file length is read only when it is false. Example: a
        // file of 5,000,000 bytes gives true, exactly 4194304 bytes gives false, and a missing
        // file has length 0.
        return Boolean.valueOf(evaluator.disposed || file.length() > 4194304L);
    }
}
