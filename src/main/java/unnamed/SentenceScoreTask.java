/*
 * Starts an English sentence-scoring run on a SingEngine, scoring a recorded PCM file against a
 * reference text. startScoring builds the request JSON, lets the engine wrap it into a start
 * config with the app key, turns off audio URL attachment, installs the config and then starts
 * processing the file. Scores come back through the engine, not through the return value.
 */
package unnamed;

import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import java.io.File;

import org.json.JSONObject;

public final class SentenceScoreTask implements ThrowingAction {
    public final String appKey;
    public final File audioFile;
    public final String refText;
    public final SingEngine scorer;

    public SentenceScoreTask(String refText, SingEngine scorer, String appKey, File audioFile) {
        this.refText = refText;
        this.scorer = scorer;
        this.appKey = appKey;
        this.audioFile = audioFile;
    }

    @Override
    public final Object startScoring() {
        try {
            JSONObject request = new JSONObject().put("coreType", "en.sent.score").put("refText", this.refText).put("rank", 100).put("outputPhones", 1).put("phdet", 1).put("accent", "am");
            BaseSingEngine engine = this.scorer;
            JSONObject startConfig = engine.buildStartJson(this.appKey, request);
            // Set after buildStartJson because it edits the nested "request" object that the
            // engine produced; setStartCfg must come before startWithPCM.
            startConfig.getJSONObject("request").put("attachAudioUrl", 0);
            engine.setStartCfg(startConfig);
            engine.startWithPCM(this.audioFile.getPath());
            return kotlin.Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Every failure, including a checked JSONException, is rethrown unchanged and not
            // wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
