/*
 * Builds protobuf-style LogMessage records that carry an event, result, status, action, session or
 * usage payload. Each record is stamped with the LogContext held in eventProto and handed to the
 * LogTransport held in sink. Every logging method catches all throwables and only writes a
 * warning, so logging never throws to its caller. Methods that take a code rewrite eventProto
 * itself, so the code sticks for all later messages. Timestamps are applied only to a per-call
 * copy of the context. When built with the two-argument constructor, both fields may instead hold
 * maps that notifyListeners reads.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class BillingLogger implements ListenerRegistry, BillingEventLogger
{
	/**
	 * Holds the LogTransport for every logging method. notifyListeners instead reads it as a map
	 * from CompletionSource to Boolean.
	 */
	public Object sink;

	/**
	 * Holds the LogContext copied into each message. notifyListeners instead reads it as a map
	 * from PendingResults to Boolean.
	 */
	public Object eventProto;

	/**
	 * The transport is stored in sink even when setup fails, so later send calls reach a
	 * LogTransport whose failed flag is set.
	 */
	public BillingLogger(final Context context, final LogContext eventProto) {
		final LogTransport transport = new LogTransport();
		try {
			EventRuntime.initialize(context);
			final EventTransport factory = EventRuntime.getInstance().newFactory(EventDestination.DEFAULT);
			final PayloadEncoding encoding = new PayloadEncoding("proto");
			final PayloadTransformer transformer = new PayloadTransformer();
			final Set supported = (Set)factory.supportedEncodings;
			// This IllegalArgumentException is caught by the catch below, so construction still
			// succeeds with logging switched off.
			if (!supported.contains(encoding)) {
				throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.",
						encoding, supported));
			}
			transport.transport = new EventTransport((TransportContext)factory.transportContext, encoding, transformer, (EventRuntime)factory.runtime);
		}
		catch (final Throwable t) {
			// logging stays off when the transport cannot be set up
			transport.failed = true;
		}
		this.sink = transport;
		this.eventProto = eventProto;
	}

	/**
	 * Stores both values unchecked. Their runtime types decide whether the logging methods or
	 * notifyListeners can use this instance.
	 */
	public BillingLogger(final Object sink, final Object eventProto) {
		this.sink = sink;
		this.eventProto = eventProto;
	}

	/**
	 * Leaves sink and eventProto null until a caller assigns them.
	 */
	public BillingLogger() {}

	/**
	 * Integers are boxed into the map. For example, ("hi", 0, 2, 0, 0) gives text=hi,
	 * selectionBase=0, selectionExtent=2, composingBase=0, composingExtent=0.
	 */
	public static HashMap editingStateMap(final String text, final int selectionBase, final int selectionExtent, final int composingBase, final int composingExtent) {
		final HashMap state = new HashMap();
		state.put("text", text);
		state.put("selectionBase", selectionBase);
		state.put("selectionExtent", selectionExtent);
		state.put("composingBase", composingBase);
		state.put("composingExtent", composingExtent);
		return state;
	}

	/**
	 * An entry counts when all is true or its value is true. Every counting PendingResults key of
	 * the eventProto map is completed with status, and every counting CompletionSource in the sink
	 * map fails with ApiException(status). Example: all=false, eventProto map {p:false}, sink map
	 * {s1:true, s2:false} gives a failure for s1 only.
	 */
	public void notifyListeners(final boolean all, final Status status) {
		HashMap pendingResults;
		synchronized ((Map)this.eventProto) {
			// The copy is made while holding the map's monitor, so the loops below iterate a
			// stable snapshot, not the live map.
			pendingResults = new HashMap((Map)this.eventProto);
		}
		HashMap completionSources;
		synchronized ((Map)this.sink) {
			completionSources = new HashMap((Map)this.sink);
		}
		for (final Map.Entry entry : (Set<Map.Entry>)pendingResults.entrySet()) {
			// When all is false, a null value here throws on unboxing.
			if (!all && !(Boolean)entry.getValue()) {
				continue;
			}
			((PendingResults)entry.getKey()).complete(status);
		}
		for (final Map.Entry entry : (Set<Map.Entry>)completionSources.entrySet()) {
			if (!all && !(Boolean)entry.getValue()) {
				continue;
			}
			((CompletionSource)entry.getKey()).setFailure(new ApiException(status));
		}
	}

	/**
	 * Sends with the current eventProto as is, with no code or timestamp change.
	 */
	public void logEvent(final EventRecord event) {
		try {
			this.logEventWithProto(event, (LogContext)this.eventProto);
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	public void logEventWithCode(final EventRecord event, final int code) {
		try {
			// Every direct write to builder.message is preceded by ensureMutable, as in all
			// methods below.
			final ProtoBuilder builder = ((LogContext)this.eventProto).toBuilder();
			builder.ensureMutable();
			LogContext.setCode((LogContext)builder.message, code);
			// The new code is stored back into eventProto, so every later message from any method
			// carries it.
			this.eventProto = (LogContext)builder.build();
			this.logEvent(event);
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	/**
	 * Only the code persists in eventProto; the timestamp stays in a local copy. For code=5 and
	 * nsecNanosecond=0, eventProto gets code 5 and the event is sent without a timestamp.
	 */
	public void logEventWithCodeAndDuration(final EventRecord event, final int code, final long nsecNanosecond) {
		try {
			final ProtoBuilder builder = ((LogContext)this.eventProto).toBuilder();
			builder.ensureMutable();
			LogContext.setCode((LogContext)builder.message, code);
			LogContext context = (LogContext)builder.build();
			this.eventProto = context;
			if (nsecNanosecond != 0L) {
				final LogContextBuilder contextBuilder = context.toBuilder();
				contextBuilder.setTimestamp(nsecNanosecond);
				context = (LogContext)contextBuilder.build();
			}
			this.logEventWithProto(event, context);
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	/**
	 * The flag is written into rebuilt copies of the record and its details. If rebuilding fails,
	 * nothing is sent, and eventProto is never modified.
	 */
	public void logEventWithFlag(final EventRecord event, final long nsecNanosecond, final boolean flag) {
		EventRecord record;
		try {
			final ProtoBuilder builder = event.toBuilder();
			final ProtoBuilder detailsBuilder = event.getDetails().toBuilder();
			detailsBuilder.ensureMutable();
			RecordDetails.setFlag((RecordDetails)detailsBuilder.message, flag);
			builder.ensureMutable();
			EventRecord.setDetails((EventRecord)builder.message, (RecordDetails)detailsBuilder.build());
			record = (EventRecord)builder.build();
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
			return;
		}
		LogContext context = (LogContext)this.eventProto;
		try {
			if (nsecNanosecond != 0L) {
				final LogContextBuilder contextBuilder = context.toBuilder();
				contextBuilder.setTimestamp(nsecNanosecond);
				context = (LogContext)contextBuilder.build();
			}
			this.logEventWithProto(record, context);
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	/**
	 * eventProto is updated before the record is rebuilt, so the new code persists even when the
	 * rebuild fails and nothing is sent.
	 */
	public void logEventWithCodeFlag(final EventRecord event, final int code, final long nsecNanosecond, final boolean flag) {
		EventRecord record;
		try {
			final ProtoBuilder contextBuilder = ((LogContext)this.eventProto).toBuilder();
			contextBuilder.ensureMutable();
			LogContext.setCode((LogContext)contextBuilder.message, code);
			this.eventProto = (LogContext)contextBuilder.build();
			final ProtoBuilder builder = event.toBuilder();
			final ProtoBuilder detailsBuilder = event.getDetails().toBuilder();
			detailsBuilder.ensureMutable();
			RecordDetails.setFlag((RecordDetails)detailsBuilder.message, flag);
			builder.ensureMutable();
			EventRecord.setDetails((EventRecord)builder.message, (RecordDetails)detailsBuilder.build());
			record = (EventRecord)builder.build();
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
			return;
		}
		// This reads the context just updated with the code. The timestamped copy below is not
		// stored back.
		LogContext context = (LogContext)this.eventProto;
		try {
			if (nsecNanosecond != 0L) {
				final LogContextBuilder timedBuilder = context.toBuilder();
				timedBuilder.setTimestamp(nsecNanosecond);
				context = (LogContext)timedBuilder.build();
			}
			this.logEventWithProto(record, context);
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	/**
	 * Same flag handling as logEventWithFlag, but for a ResultRecord, which goes out through
	 * logResultWithProto.
	 */
	public void logResultWithFlag(final ResultRecord result, final long nsecNanosecond, final boolean flag) {
		ResultRecord record;
		try {
			final ProtoBuilder builder = result.toBuilder();
			final ProtoBuilder detailsBuilder = result.getDetails().toBuilder();
			detailsBuilder.ensureMutable();
			RecordDetails.setFlag((RecordDetails)detailsBuilder.message, flag);
			builder.ensureMutable();
			ResultRecord.setDetails((ResultRecord)builder.message, (RecordDetails)detailsBuilder.build());
			record = (ResultRecord)builder.build();
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
			return;
		}
		LogContext context = (LogContext)this.eventProto;
		try {
			if (nsecNanosecond != 0L) {
				final LogContextBuilder contextBuilder = context.toBuilder();
				contextBuilder.setTimestamp(nsecNanosecond);
				context = (LogContext)contextBuilder.build();
			}
			this.logResultWithProto(record, context);
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	/**
	 * Uses the current context without a timestamp. A null status is not filtered here, unlike in
	 * logUsageRecord.
	 */
	public void logStatusEvent(final StatusRecord status) {
		try {
			final LogMessageBuilder builder = LogMessage.newBuilder();
			builder.setContext((LogContext)this.eventProto);
			builder.ensureMutable();
			LogMessage.setStatusRecord((LogMessage)builder.message, status);
			final LogMessage message = (LogMessage)builder.build();
			((LogTransport)this.sink).send(message);
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	/**
	 * The action is always typed 4 with kind IN_APP_BILLING_RESULT_UPDATE_ACTION. A null result
	 * still sends that action, just without a billing result record.
	 */
	public void logBillingResult(final BillingStatus result, final long nsecNanosecond) {
		ProtoBuilder actionBuilder;
		LogMessageBuilder builder;
		try {
			actionBuilder = ActionRecord.newBuilder();
			actionBuilder.ensureMutable();
			ActionRecord.setType((ActionRecord)actionBuilder.message, 4);
			final ActionKind kind = ActionKind.IN_APP_BILLING_RESULT_UPDATE_ACTION;
			actionBuilder.ensureMutable();
			ActionRecord.setActionKind((ActionRecord)actionBuilder.message, kind);
			if (result != null) {
				final BillingResultBuilder resultBuilder = BillingResultRecord.newBuilder();
				// Copies both the response code and the debug message from the outcome.
				resultBuilder.setResponseCode(result.responseCode);
				final String debugMessage = result.debugMessage;
				resultBuilder.ensureMutable();
				BillingResultRecord.setDebugMessage((BillingResultRecord)resultBuilder.message, debugMessage);
				actionBuilder.ensureMutable();
				ActionRecord.setBillingResult((ActionRecord)actionBuilder.message, (BillingResultRecord)resultBuilder.build());
			}
			builder = LogMessage.newBuilder();
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
			return;
		}
		LogContext context = (LogContext)this.eventProto;
		try {
			if (nsecNanosecond != 0L) {
				final LogContextBuilder contextBuilder = context.toBuilder();
				contextBuilder.setTimestamp(nsecNanosecond);
				context = (LogContext)contextBuilder.build();
			}
			// The context is attached only after the optional timestamp copy, so eventProto keeps
			// no timestamp.
			builder.setContext(context);
			builder.ensureMutable();
			LogMessage.setActionRecord((LogMessage)builder.message, (ActionRecord)actionBuilder.build());
			final LogMessage message = (LogMessage)builder.build();
			((LogTransport)this.sink).send(message);
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	/**
	 * The action is marked as carrying a payload before its type 2 and the payload itself are set.
	 * It uses the current context without a timestamp.
	 */
	public void logActionPayload(final ActionPayload payload) {
		try {
			final LogMessageBuilder builder = LogMessage.newBuilder();
			builder.setContext((LogContext)this.eventProto);
			final ProtoBuilder actionBuilder = ActionRecord.newBuilder();
			actionBuilder.ensureMutable();
			ActionRecord.markPayloadPresent((ActionRecord)actionBuilder.message);
			actionBuilder.ensureMutable();
			ActionRecord.setType((ActionRecord)actionBuilder.message, 2);
			actionBuilder.ensureMutable();
			ActionRecord.setPayload((ActionRecord)actionBuilder.message, payload);
			builder.ensureMutable();
			LogMessage.setActionRecord((LogMessage)builder.message, (ActionRecord)actionBuilder.build());
			final LogMessage message = (LogMessage)builder.build();
			((LogTransport)this.sink).send(message);
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	/**
	 * Unlike logUsageRecord, a null session is not skipped here.
	 */
	public void logSessionRecord(final SessionRecord session) {
		try {
			final LogTransport transport = (LogTransport)this.sink;
			final LogMessageBuilder builder = LogMessage.newBuilder();
			builder.setContext((LogContext)this.eventProto);
			builder.ensureMutable();
			LogMessage.setSessionRecord((LogMessage)builder.message, session);
			transport.send((LogMessage)builder.build());
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	public void logUsageRecord(final UsageRecord usage) {
		// A null usage sends nothing and logs no warning.
		if (usage == null) {
			return;
		}
		try {
			final LogMessageBuilder builder = LogMessage.newBuilder();
			builder.setContext((LogContext)this.eventProto);
			builder.ensureMutable();
			LogMessage.setUsageRecord((LogMessage)builder.message, usage);
			((LogTransport)this.sink).send((LogMessage)builder.build());
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	/**
	 * Shared sender for event records. Taking the context as a parameter lets callers pass
	 * timestamped copies without touching eventProto. A null event is dropped silently.
	 */
	public void logEventWithProto(final EventRecord event, final LogContext context) {
		if (event == null) {
			return;
		}
		try {
			final LogMessageBuilder builder = LogMessage.newBuilder();
			builder.setContext(context);
			builder.ensureMutable();
			LogMessage.setEventRecord((LogMessage)builder.message, event);
			final LogMessage message = (LogMessage)builder.build();
			((LogTransport)this.sink).send(message);
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}

	/**
	 * Shared sender for result records, with the same rules as logEventWithProto: an explicit
	 * context, and a null result is dropped.
	 */
	public void logResultWithProto(final ResultRecord result, final LogContext context) {
		if (result == null) {
			return;
		}
		try {
			final LogMessageBuilder builder = LogMessage.newBuilder();
			builder.setContext(context);
			builder.ensureMutable();
			LogMessage.setResultRecord((LogMessage)builder.message, result);
			((LogTransport)this.sink).send((LogMessage)builder.build());
		}
		catch (final Throwable t) {
			LogUtil.warn("BillingLogger", "Unable to log.", t);
		}
	}
}
