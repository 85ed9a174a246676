/*
 * Stand-in of the com.xs speech-scoring SDK and its scoring cloud (the real SDK is not available
 * here). startWithPCM reads 16 kHz mono 16-bit PCM (a WAV's 44-byte header is skipped) and scores
 * it against the start config's refText: 20 ms frames louder than a floor count as voiced; the
 * voiced time is compared with the time the reference's words need (0.4 s a word) and the voiced
 * frames' loudness stands in for pronunciation. The answer goes to the listener, on the caller's
 * thread.
 */
package com.xs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSingEngine {
    /** Receives the result JSON of a run, or an error code and message. */
    public interface ResultListener {
        void onResult(JSONObject result);

        void onError(int code, String message);
    }

    private final String warrantId;
    private final String userId;
    private ResultListener listener;
    private JSONObject startCfg;

    protected BaseSingEngine(String warrantId, String userId, ResultListener listener) {
        this.warrantId = warrantId;
        this.userId = userId;
        this.listener = listener;
    }

    public JSONObject buildStartJson(String appKey, JSONObject request) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("warrantId", warrantId).put("userId", userId).put("request", request);
    }

    public void setStartCfg(JSONObject cfg) {
        this.startCfg = cfg;
    }

    public void startWithPCM(String path) throws JSONException {
        ResultListener listener = this.listener;
        if (listener == null || startCfg == null) {
            throw new IllegalStateException("engine deleted or not configured");
        }
        byte[] pcm;
        try {
            pcm = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            listener.onError(40001, "cannot read audio: " + e.getMessage());
            return;
        }
        int start = pcm.length >= 44 && pcm[0] == 'R' && pcm[1] == 'I' && pcm[2] == 'F' && pcm[3] == 'F' ? 44 : 0;
        int frames = 0;
        int voiced = 0;
        double voicedRms = 0;
        // 320 samples (640 bytes) are 20 ms at 16 kHz
        for (int offset = start; offset + 640 <= pcm.length; offset += 640) {
            double sum = 0;
            for (int i = offset; i < offset + 640; i += 2) {
                int sample = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
                sum += (double) sample * sample;
            }
            double rms = Math.sqrt(sum / 320);
            frames++;
            if (rms >= 500) {
                voiced++;
                voicedRms += rms;
            }
        }
        if (frames == 0) {
            listener.onError(40002, "no audio");
            return;
        }
        JSONObject request = startCfg.getJSONObject("request");
        String refText = request.optString("refText").trim();
        int words = refText.isEmpty() ? 0 : refText.split("\\s+").length;
        double voicedSeconds = voiced * 0.02;
        double neededSeconds = words * 0.4;
        double fluency = voiced == 0 || words == 0 ? 0 : 100 * Math.min(voicedSeconds, neededSeconds) / Math.max(voicedSeconds, neededSeconds);
        double integrity = words == 0 ? 0 : 100 * Math.min(1, voicedSeconds / neededSeconds);
        double pronunciation = voiced == 0 ? 0 : 100 * Math.min(1, voicedRms / voiced / 3000);
        double scale = request.optInt("rank", 100) / 100.0;
        JSONObject result = new JSONObject()
                .put("overall", Math.round((fluency + integrity + pronunciation) / 3 * scale))
                .put("fluency", Math.round(fluency * scale))
                .put("integrity", Math.round(integrity * scale))
                .put("pronunciation", Math.round(pronunciation * scale))
                .put("duration", frames * 0.02)
                .put("wordCount", words);
        listener.onResult(new JSONObject().put("refText", refText).put("result", result));
    }

    /** Releases the engine; a deleted engine answers no more. */
    public void delete() {
        listener = null;
        startCfg = null;
    }
}
