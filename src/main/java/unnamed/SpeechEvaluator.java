/*
 * Runs speech evaluations one at a time. pendingEvaluation marks the evaluation in progress.
 * runGuarded runs work for it and, if that work throws, posts a failure action to the main thread.
 * finishEvaluation completes a pending evaluation at most once: it cancels the evaluation's
 * main-thread timeout, queues a WorkerTask on the single background thread and reports success or
 * error to the evaluation's callback. resolveCacheFile canonicalizes a path and accepts it only
 * for a file of bounded size under the app's own files or cache directory.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SpeechEvaluator
{
	public final Context appContext;

	public final Handler mainHandler;

	public final ExecutorService executor;

	/**
	 * Set when the activity is destroyed; a disposed evaluator refuses prepareAudio and evaluate.
	 */
	public volatile boolean disposed;

	/**
	 * The evaluation awaiting completion. finishEvaluation compares against it by identity and
	 * clears it.
	 */
	public Evaluation pendingEvaluation;

	/**
	 * Only the application context is kept, so getFilesDir and getCacheDir always resolve the
	 * app-wide directories.
	 */
	public SpeechEvaluator(final Context context) {
		this.appContext = context.getApplicationContext();
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.executor = Executors.newSingleThreadExecutor();
	}

	// bits 2, 4 and 8 of mask reset result, error and code to null
	public static void finishEvaluation(final SpeechEvaluator speechEvaluator, final Evaluation evaluation, Object result, String error, Integer code, final int mask) {
		if ((mask & 0x2) != 0x0) {
			result = null;
		}
		if ((mask & 0x4) != 0x0) {
			error = null;
		}
		if ((mask & 0x8) != 0x0) {
			code = null;
		}
		// Calls for an evaluation that is no longer pending, whether already finished or replaced
		// by a newer one, change nothing and never reach the callback.
		if (speechEvaluator.pendingEvaluation != evaluation) {
			return;
		}
		speechEvaluator.pendingEvaluation = null;
		evaluation.finished = true;
		final EvaluationAction timeout = evaluation.timeout;
		if (timeout == null) {
			// A missing timeout stops completion here; the callback is not invoked.
			CommonUtils.throwUninitialized("timeout");
			throw null;
		}
		speechEvaluator.mainHandler.removeCallbacks(timeout);
		// The task is only queued here. It runs later on the single executor thread, so it may run
		// before or after the callback below.
		speechEvaluator.executor.execute(new WorkerTask(error, 10, evaluation));
		if (error == null) {
			evaluation.callback.sendReply(result);
			return;
		}
		// For error "busy" and code 7 the log line reads "Evaluation failed: busy (7)". With a
		// null code it reads "Evaluation failed: busy".
		String codeSuffix = null;
		if (code != null) {
			final StringBuilder sb = new StringBuilder(" (");
			sb.append(code.intValue());
			sb.append(')');
			codeSuffix = sb.toString();
		}
		final StringBuilder sb2 = new StringBuilder("Evaluation failed: ");
		sb2.append(error);
		sb2.append(codeSuffix == null ? "" : codeSuffix);
		Log.w("WatchSaySpeech", sb2.toString());
		evaluation.callback.sendResult(error, null, code);
	}

	public final File resolveCacheFile(final String pathname) throws IOException {
		Object canonical;
		try {
			// A null path is treated as an empty one. Any failure to canonicalize is captured in
			// an Observer and mapped to a null result.
			canonical = new File(pathname != null ? pathname : "").getCanonicalFile();
		}
		catch (final Throwable t) {
			canonical = new Observer(t);
		}
		final File file = (File)(canonical instanceof Observer ? null : canonical);
		if (file == null) {
			return null;
		}
		// only files from 44 bytes up to 4 MiB inside the app's files or cache directory are accepted
		if (file.isFile()) {
			final long length = file.length();
			if (44L <= length && length < 4194305L) {
				final List list = kotlin.collections.ArraysKt.asList(new File[] { this.appContext.getFilesDir(), this.appContext.getCacheDir() });
				final Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					final File root = (File)iterator.next();
					// The separator is appended so that a sibling directory sharing the prefix
					// does not match. With root /a/files, the path /a/files2/x fails, while
					// /a/files/x passes.
					if (file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
						return file;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Does nothing once the evaluation is finished, and ignores the supplier's return value. Other
	 * Error types are not caught and propagate to the caller.
	 */
	public final void runGuarded(final Evaluation evaluation, final BooleanSupplier booleanSupplier) {
		if (evaluation.finished) {
			return;
		}
		try {
			booleanSupplier.invoke();
		}
		catch (final LinkageError linkageError) {
			this.mainHandler.post(new EvaluationAction(this, evaluation, 2));
		}
		catch (final Exception ex) {
			this.mainHandler.post(new EvaluationAction(this, evaluation, 3));
		}
	}
}
