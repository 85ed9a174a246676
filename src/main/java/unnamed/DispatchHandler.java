/*
 * Routes calls from several interfaces by a kind code and a target object. Method-channel calls
 * either drive an audio session (record, play, speak, report the input level) or a speech
 * evaluator (prepare audio, start a time-limited evaluation). The other methods do five separate
 * jobs: check a view against a set of classes, run event-log database maintenance inside
 * transactions, unpack a key-event reply, post a gzip-compressed JSON request and map the outcome
 * to a status result, and forward an alternative-billing choice over a message channel. Each
 * method casts target to its own expected type. A handler must therefore be built with the target
 * that matches the path it serves, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.watchandsay.flutterpreview.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchHandler implements ViewFilter, MethodCallHandler, CriticalSection, ReplyCallback {
    /**
     * Selects the branch in handle() and execute(). In handle(), 4 means an audio session and any
     * other value a speech evaluator. In execute(), 7 means clearing dropped-event records and any
     * other value re-handling stored contexts. The remaining methods ignore it.
     */
    public final int kind;
    /**
     * Each method casts this to its own type: matches() expects a Class array, reply() another
     * DispatchHandler, sendRequest a LogUploadBackend, and the billing callback an
     * InAppPurchaseCallbackApi.
     */
    public final Object target;

    public DispatchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Answers a method-channel call whose name is call.method and whose arguments are call.arguments. Kind 4
     * serves the audio session and every other kind serves the speech evaluator.
     */
    @Override
    public void handle(MethodCall call, RestorationReplier result) throws IOException {
            switch (kind) {
                case 4: {
                    AudioRecorderSession session = (AudioRecorderSession) target;
                    PronunciationPlayer player = session.player;
                    MainActivity activity = session.activity;
                    Object arguments = call.arguments;
                    try {
                        switch (call.method) {
                            case "finish":
                                result.sendReply(session.finishRecording(CommonUtils.equalsNullSafe(arguments, Boolean.TRUE)));
                                return;
                            case "cacheDirectory": {
                                // Recordings live in the study-audio folder under the cache
                                // directory. mkdirs does nothing when the folder already exists,
                                // and the absolute path is returned so the caller can pass paths
                                // back to play.
                                File directory = new File(activity.getCacheDir(), "study-audio");
                                directory.mkdirs();
                                result.sendReply(directory.getAbsolutePath());
                                return;
                            }
                            case "play": {
                                String path = arguments instanceof String ? (String) arguments : null;
                                // A null or non-string argument becomes an empty path.
                                // Canonicalising removes .. segments before the prefix test below,
                                // so a path like cacheDir/../x cannot pass that test.
                                File file = new File(path != null ? path : "").getCanonicalFile();
                                // Only files inside the app's files or cache directory may be played
                                if (file.isFile()) {
                                    List roots = kotlin.collections.ArraysKt.asList(new File[]{activity.getFilesDir(), activity.getCacheDir()});
                                    if (!roots.isEmpty()) {
                                        Iterator it = roots.iterator();
                                        while (it.hasNext()) {
                                            File root = (File) it.next();
                                            // The separator is appended so that a sibling folder
                                            // such as cache-other does not match the root cache.
                                            // The root itself is not a file, so it can never match
                                            // either.
                                            if (file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                                                // Current playback is cancelled and a type 2
                                                // PlayerTask is queued before the new playback
                                                // starts. Stop and start use the same reset
                                                // sequence.
                                                session.cancelPlayback("Playback was stopped");
                                                player.runOnMainThread(new PlayerTask(player, 2));
                                                session.startPlayback(file, result);
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Reached for a missing file or for one outside both roots. The
                                // catch below turns this into the AUDIO error reply.
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            case "stop":
                                session.cancelPlayback("Playback was stopped");
                                player.runOnMainThread(new PlayerTask(player, 2));
                                result.sendReply(null);
                                return;
                            case "level": {
                                MediaRecorder recorder = session.recorder;
                                // The amplitude, or 0 when no recorder is set, is clamped to 0..12000
                                // and divided by 12000.0. A value of 6000, for
                                // example, yields 0.5.
                                result.sendReply(Helpers.clamp(recorder != null ? recorder.getMaxAmplitude() : 0, 12000) / 12000.0);
                                return;
                            }
                            case "speak": {
                                String text = (String) call.argument("text");
                                String variant = (String) call.argument("variant");
                                if (text != null) {
                                    int length = text.length();
                                    // Text must be 1 to 1000 characters long. Null or out-of-range
                                    // text falls through to the exception after this block.
                                    if (1 <= length && length < 1001) {
                                        session.cancelPlayback("Playback was stopped");
                                        // Locale.UK is chosen when the variant equals
                                        // "en-GB"; otherwise Locale.US is used.
                                        Locale locale = CommonUtils.equalsNullSafe(variant, "en-GB") ? Locale.UK : Locale.US;
                                        // Trim leading and trailing whitespace and space characters
                                        int start = 0;
                                        // Example: for "  hi " start stops at 2 and end at 3,
                                        // giving "hi". For all-blank text, start passes end and
                                        // the result is an empty string.
                                        int end = text.length() - 1;
                                        boolean startFound = false;
                                        while (start <= end) {
                                            char ch = text.charAt(!startFound ? start : end);
                                            boolean blank = Character.isWhitespace(ch) || Character.isSpaceChar(ch);
                                            if (!startFound) {
                                                if (!blank) {
                                                    startFound = true;
                                                } else {
                                                    start++;
                                                }
                                            } else {
                                                if (!blank) {
                                                    break;
                                                }
                                                end--;
                                            }
                                        }
                                        String trimmed = text.subSequence(start, end + 1).toString();
                                        // Matches a single word of ASCII letters, optionally
                                        // joined by an apostrophe, a right single quote or a
                                        // hyphen, as in "don't" or "well-known". Spaces, digits or
                                        // a trailing hyphen make it fail. Only the trimmed copy is
                                        // tested; the untrimmed text is what gets queued.
                                        Pattern pattern = Pattern.compile("[A-Za-z]+(?:['\u2019-][A-Za-z]+)*");
                                        if (pattern.matcher(trimmed).matches()) {
                                            // Single words go to SpeakWordTask and anything else
                                            // goes to a type 2 BackgroundTask. result.sendReply is called
                                            // right after queueing, without waiting for the speech
                                            // to finish.
                                            player.runOnMainThread(new SpeakWordTask(player, text, text, locale));
                                        } else {
                                            player.runOnMainThread(new BackgroundTask(player, text, locale, 2));
                                        }
                                        result.sendReply(null);
                                        return;
                                    }
                                }
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            case "start": {
                                // Any result but PERMISSION_GRANTED means not granted. The
                                // request is started with code 539 and false is returned at once,
                                // so the caller must call start again after the user answers.
                                if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                                    activity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 539);
                                    result.sendReply(Boolean.FALSE);
                                    return;
                                }
                                Number seconds = arguments instanceof Integer ? (Integer) arguments : null;
                                if (seconds == null) {
                                    throw new IllegalArgumentException("Required value was null.");
                                }
                                int maxSeconds = seconds.intValue();
                                // Only 0, 20 or 60 seconds are accepted. 0 skips setMaxDuration
                                // below, so the recording has no limit; 20 becomes 20000 ms.
                                if (maxSeconds != 0 && maxSeconds != 20 && maxSeconds != 60) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                // Any current recording is finished and playback is reset first,
                                // so the fields set below replace a recorder that has already been
                                // finished.
                                session.finishRecording(false);
                                session.cancelPlayback("Playback was stopped");
                                player.runOnMainThread(new PlayerTask(player, 2));
                                File directory = new File(activity.getCacheDir(), "study-audio");
                                directory.mkdirs();
                                // createTempFile inserts a unique part between draft- and .m4a, so
                                // drafts in the folder never share a name.
                                File output = File.createTempFile("draft-", ".m4a", directory);
                                MediaRecorder recorder;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    recorder = RecorderFactory.create(activity);
                                } else {
                                    recorder = new MediaRecorder();
                                }
                                // The recorder and file are stored on the session before
                                // configuration, so they are already set if a later step throws
                                // and the catch calls finishRecording(false).
                                session.recorder = recorder;
                                session.recordingFile = output;
                                // MediaRecorder requires this order: source, then output format,
                                // then encoder and its settings, then output file, then prepare
                                // and start. A different order makes it throw
                                // IllegalStateException.
                                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                                recorder.setAudioSamplingRate(22050);
                                recorder.setAudioEncodingBitRate(48000);
                                if (maxSeconds > 0) {
                                    recorder.setMaxDuration(maxSeconds * 1000);
                                }
                                recorder.setOutputFile(output.getAbsolutePath());
                                recorder.prepare();
                                recorder.start();
                                session.maxDurationSeconds = maxSeconds;
                                // elapsedRealtime is monotonic, so timing measured from startedAt
                                // is not affected by wall-clock changes.
                                session.startedAt = SystemClock.elapsedRealtime();
                                result.sendReply(Boolean.TRUE);
                                return;
                            }
                            default:
                                break;
                        }
                        // Method names not matched above end here.
                        result.sendNullReply();
                    } catch (Exception e) {
                        // Every failure above, including the IllegalArgumentException checks,
                        // finishes the recording with false and replies with the generic AUDIO
                        // error. The caller never sees the specific cause.
                        session.finishRecording(false);
                        result.sendResult("AUDIO", "Audio is temporarily unavailable", null);
                    }
                    return;
                }
                default: {
                    SpeechEvaluator evaluator = (SpeechEvaluator) target;
                    // prepareAudio is not blocked by a pending evaluation. It only needs a path
                    // that resolveCacheFile can map and an evaluator that is not disposed; the
                    // work then runs on the executor.
                    if (call.method.equals("prepareAudio")) {
                        File file = evaluator.resolveCacheFile((String) call.argument("path"));
                        if (file != null && !evaluator.disposed) {
                            evaluator.executor.execute(new BackgroundTask(evaluator, file, result, 4));
                        } else {
                            result.sendResult("invalid_recording", null, null);
                        }
                    } else if (!call.method.equals("evaluate")) {
                        result.sendNullReply();
                    } else if (!evaluator.disposed && evaluator.pendingEvaluation == null) {
                        String appId = (String) call.argument("appId");
                        if (appId == null) {
                            appId = "";
                        }
                        String userId = (String) call.argument("userId");
                        if (userId == null) {
                            userId = "";
                        }
                        String warrantId = (String) call.argument("warrantId");
                        if (warrantId == null) {
                            warrantId = "";
                        }
                        String reference = (String) call.argument("reference");
                        if (reference == null) {
                            reference = "";
                        }
                        // expiresAt is in seconds. A missing value becomes 0, which the check
                        // below always rejects.
                        Number expiresAtValue = (Number) call.argument("expiresAt");
                        long expiresAt = expiresAtValue != null ? expiresAtValue.longValue() : 0L;
                        File file = evaluator.resolveCacheFile((String) call.argument("path"));
                        // Rejects a path resolveCacheFile cannot map, any of the four strings for
                        // which isBlank holds, a reference longer than 1500 characters, or an expiry
                        // not later than now. Example: at 1,700,000,000,500 ms the current second
                        // is 1,700,000,000, so expiresAt must be at least 1,700,000,001.
                        if (file != null && !kotlin.text.StringsKt.isBlank(appId) && !kotlin.text.StringsKt.isBlank(userId) && !kotlin.text.StringsKt.isBlank(warrantId) && !kotlin.text.StringsKt.isBlank(reference)
                                && reference.length() <= 1500 && expiresAt > System.currentTimeMillis() / 1000L) {
                            Evaluation pending = new Evaluation(result);
                            // pending is set before the task is queued, so any call arriving while
                            // the task runs already sees the evaluator as busy.
                            evaluator.pendingEvaluation = pending;
                            EvaluationAction timeout = pending.timeout = new EvaluationAction(evaluator, pending, 0);
                            // The 65 s timeout is posted on the handler and kept on the pending
                            // object. It is posted before the work is queued, so it also covers
                            // time spent waiting in the executor.
                            evaluator.mainHandler.postDelayed(timeout, 65000L);
                            evaluator.executor.execute(new EvaluationTask(expiresAt, pending, evaluator, file, warrantId, appId, userId, reference));
                        } else {
                            result.sendResult("invalid_assessment", null, null);
                        }
                    } else {
                        result.sendResult("assessment_busy", null, null);
                    }
                    return;
                }
            }
    }

    /**
     * Returns true when the view is an instance of any class in the target array; an empty array
     * gives false.
     */
    @Override
    public boolean matches(View view) {
        for (Class<?> type : (Class<?>[]) target) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object execute() {
            switch (kind) {
                case 7: {
                    ClientMetricsReset source = (ClientMetricsReset) target;
                    EventStore store = source.store;
                    SQLiteDatabase database = store.getDatabase();
                    // Both statements run in one transaction. Without setTransactionSuccessful,
                    // endTransaction rolls back, so a failure in either statement leaves neither
                    // applied before the error is rethrown.
                    database.beginTransaction();
                    try {
                        database.compileStatement("DELETE FROM log_event_dropped").execute();
                        // The value from store.clock.getTime() is concatenated into the SQL text
                        // rather than bound as a parameter.
                        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        return null;
                    } catch (Throwable error) {
                        database.endTransaction();
                        throw error;
                    }
                }
                default: {
                    UploadPass source = (UploadPass) target;
                    SQLiteDatabase database = source.store.getDatabase();
                    database.beginTransaction();
                    ArrayList contexts = new ArrayList();
                    try {
                        // The join keeps only contexts referenced by at least one event row.
                        // DISTINCT collapses the repeats produced by contexts that have many
                        // events.
                        Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                        try {
                            while (cursor.moveToNext()) {
                                Transport builder = TransportContext.builder();
                                builder.setBackendName(cursor.getString(1));
                                builder.third = Priority.forNumber(cursor.getInt(2));
                                String string = cursor.getString(3);
                                // Extras are stored as Base64 text and decoded with flags 0. A
                                // null column stays null rather than becoming an empty array.
                                builder.second = string == null ? null : Base64.decode(string, 0);
                                contexts.add(builder.build());
                            }
                        } finally {
                            cursor.close();
                        }
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    // Contexts are passed to source.uploader.upload only after the transaction has
                    // ended, so that call runs outside the database transaction.
                    Iterator it = contexts.iterator();
                    while (it.hasNext()) {
                        TransportContext context = (TransportContext) it.next();
                        source.uploader.upload(context, 1, false);
                    }
                    return null;
                }
            }
    }

    @Override
    public void reply(Object packet) {
        // target is another DispatchHandler whose own target is the KeyEventResponseHandler
        // callback. A null packet reports false. A missing or non-boolean handled field throws
        // JSONException, which is logged, and also reports false. The callback is called once on
        // every path.
        DispatchHandler handler = (DispatchHandler) target;
        boolean handled = false;
        if (packet != null) {
            try {
                handled = ((JSONObject) packet).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventResponseHandler) handler.target).onResponse(handled);
    }

    /**
     * Posts the body in request.second as gzip-compressed JSON to the URL in request.first and maps
     * the outcome to an HttpResponse. The HttpResponse holds the status code, a Location URL for
     * 301, 302 and 307, and a value read from a 200 body, or 0 otherwise.
     */
    public HttpResponse sendRequest(Transport request) throws IOException {
            LogUploadBackend backend = (LogUploadBackend) target;
            URL url = (URL) request.first;
            String tag = "CctTransportBackend";
            if (Log.isLoggable(tag, Log.INFO)) {
                Log.i(tag, String.format("Making request to: %s", url));
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // Uses a 30 s connect timeout and a 130 s read timeout. Redirects are not followed
            // here; they return to the caller as an HttpResponse carrying the Location URL.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(130000);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            // request.third is sent as the API key header only when it is non-null.
            String apiKey = (String) request.third;
            if (apiKey != null) {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }
            try {
                OutputStream outputStream = httpURLConnection.getOutputStream();
                try {
                    // The body is written through gzip into the connection. The gzip stream is
                    // closed before the output stream so its trailer is written, and errors from
                    // closing are attached as suppressed to the first failure.
                    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
                    try {
                        JsonWrapper encoder = backend.encoder;
                        UploadBatch body = (UploadBatch) request.second;
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                        EncoderConfig config = (EncoderConfig) encoder.value;
                        EncoderContext context = new EncoderContext(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls);
                        context.write(body);
                        context.flush();
                        context.writer.flush();
                    } catch (Throwable error) {
                        try {
                            gzipOutputStream.close();
                        } catch (Throwable suppressed) {
                            error.addSuppressed(suppressed);
                        }
                        throw error;
                    }
                    gzipOutputStream.close();
                } catch (Throwable error) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable suppressed) {
                            error.addSuppressed(suppressed);
                        }
                    }
                    throw error;
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (ConnectException e) {
                // ConnectException and UnknownHostException are IOExceptions, so they are caught
                // before the general clause. Connection failures map to 500, while other write or
                // encoding failures map to 400.
                Log.e("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                return new HttpResponse(500, null, 0L);
            } catch (UnknownHostException e) {
                Log.e("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                return new HttpResponse(500, null, 0L);
            } catch (EncoderException | IOException e) {
                Log.e("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                return new HttpResponse(400, null, 0L);
            }
            // getResponseCode is outside the try, so failures from here on propagate as
            // IOException instead of becoming a status result.
            int responseCode = httpURLConnection.getResponseCode();
            String statusTag = "CctTransportBackend";
            if (Log.isLoggable(statusTag, Log.INFO)) {
                Log.i(statusTag, String.format("Status Code: %d", responseCode));
            }
            Log.d("CctTransportBackend", String.format("Content-Type: %s", httpURLConnection.getHeaderField("Content-Type")));
            Log.d("CctTransportBackend", String.format("Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding")));
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                return new HttpResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
            }
            if (responseCode != 200) {
                return new HttpResponse(responseCode, null, 0L);
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            HttpResponse response;
            try {
                // The body is unwrapped only when the server marks it gzip, even though gzip is
                // always requested.
                InputStream bodyStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    // The reader is parsed by LogResponse.fromJson and its nextRequestWaitMillis
                    // becomes the third HttpResponse value. Both streams are closed afterwards,
                    // inner first.
                    response = new HttpResponse(responseCode, null, LogResponse.fromJson(new BufferedReader(new InputStreamReader(bodyStream))).nextRequestWaitMillis);
                } catch (Throwable error) {
                    if (bodyStream != null) {
                        try {
                            bodyStream.close();
                        } catch (Throwable suppressed) {
                            error.addSuppressed(suppressed);
                        }
                    }
                    throw error;
                }
                if (bodyStream != null) {
                    bodyStream.close();
                }
            } catch (Throwable error) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable suppressed) {
                        error.addSuppressed(suppressed);
                    }
                }
                throw error;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return response;
    }

    /**
     * Converts the alternative-billing details into the callback's data classes and sends them on
     * the userSelectedalternativeBilling channel.
     */
    public void onAlternativeBillingSelected(UserChoiceDetails details) {
        InAppPurchaseCallbackApi callbackApi = (InAppPurchaseCallbackApi) target;
        JSONObject json = details.json;
        String originalTransactionId = json.optString("originalExternalTransactionId");
        // optString returns an empty string when the key is absent, so an empty value is mapped to
        // null here.
        if (originalTransactionId.isEmpty()) {
            originalTransactionId = null;
        }
        String transactionToken = json.optString("externalTransactionToken");
        // Calling getClass() on a null reference throws NullPointerException, so these calls act
        // as non-null checks on the token, the product, its id and its type. offerToken is not
        // checked and may be null.
        transactionToken.getClass();
        ArrayList products = details.products;
        ArrayList choiceProducts = new ArrayList(products.size());
        Iterator it = products.iterator();
        while (it.hasNext()) {
            UserChoiceProduct product = (UserChoiceProduct) it.next();
            product.getClass();
            String productId = product.id;
            productId.getClass();
            String offerToken = product.offerToken;
            String productType = product.type;
            productType.getClass();
            // "inapp" maps to INAPP, "subs" to SUBS, and any other type falls back to INAPP.
            choiceProducts.add(new PlatformUserChoiceProduct(productId, offerToken, productType.equals("inapp") ? PlatformProductType.INAPP : (productType.equals("subs") ? PlatformProductType.SUBS : PlatformProductType.INAPP)));
        }
        PlatformUserChoiceDetails choiceDetails = new PlatformUserChoiceDetails(originalTransactionId, transactionToken, choiceProducts);
        InAppPurchaseCodec callback = new InAppPurchaseCodec(0);
        CallbackHolder replyHandler = new CallbackHolder(10, callback);
        String channelName = "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling";
        JsonSource messenger = callbackApi.messenger;
        MessageCodec codec = InAppPurchaseCallbackApi.CODEC.getCodec();
        // The choice details go in a one-element list before sending with the codec from
        // InAppPurchaseCallbackApi.CODEC. Replies reach replyHandler through ChannelReplyHandler,
        // which also receives the channel name.
        new Transport(messenger, channelName, codec, 4, false).send(java.util.Collections.singletonList(choiceDetails), new ChannelReplyHandler(replyHandler, channelName, 2));
    }
}
