/*
 * One class for several roles of the upload code and the message channels, by kind:
 * 0 an upload request (first the URL, second the UploadBatch, third the API key or null);
 * 1 a transport-context builder (first the backend name, second the extras, third the priority;
 *   build() makes the TransportContext);
 * 2 the uploader (first the event store, second the LogUploadBackend);
 * 4 a basic message channel (first the messenger, second the channel name, third the codec).
 * The constructor's last argument is read by no role.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Transport {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public Transport(Object first, Object second, Object third, int kind, boolean unused) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    /** Builder role: sets the backend name. */
    public Transport setBackendName(String backendName) {
        first = backendName;
        return this;
    }

    /** Builder role: the transport context. */
    public TransportContext build() {
        return new TransportContext((String) first, (byte[]) second, (Priority) third);
    }

    /**
     * Uploader role: sends the context's stored events as one batch, following a redirect at most
     * five times. The events are deleted once the server took them (200), or refused them (400:
     * they are counted in log_event_dropped with reason 400); otherwise they stay for a later pass.
     * attempt and force are the caller's numbers for a scheduler; this uploader sends at once.
     */
    public void upload(TransportContext context, int attempt, boolean force) {
        EventStore store = (EventStore) first;
        SQLiteDatabase db = store.getDatabase();
        Map events = new LinkedHashMap();
        Cursor cursor = db.rawQuery("SELECT _id, payload FROM events WHERE context_id = ? ORDER BY _id",
                new String[]{String.valueOf(store.contextId(context))});
        try {
            while (cursor.moveToNext()) {
                events.put(cursor.getLong(0), cursor.getBlob(1));
            }
        } finally {
            cursor.close();
        }
        if (events.isEmpty()) {
            return;
        }
        UploadBatch batch = new UploadBatch(context, store.clock.getTime(), events);
        HttpResponse response;
        try {
            DispatchHandler backend = new DispatchHandler(0, second);
            response = backend.sendRequest(new Transport(((LogUploadBackend) second).url(), batch, null, 0, false));
            for (int i = 0; response.redirectUrl != null && i < 5; i++) {
                response = backend.sendRequest(new Transport(response.redirectUrl, batch, null, 0, false));
            }
        } catch (IOException ex) {
            Log.e("Uploader", "Could not upload events", ex);
            return;
        }
        if (response.code != 200 && response.code != 400) {
            return;
        }
        db.beginTransaction();
        try {
            for (Object id : events.keySet()) {
                db.delete("events", "_id = ?", new String[]{String.valueOf(id)});
            }
            if (response.code == 400) {
                ContentValues values = new ContentValues();
                values.put("log_source", context.backendName);
                values.put("reason", 400);
                values.put("events_dropped_count", events.size());
                db.insertOrThrow("log_event_dropped", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Channel role: sends the encoded message and hands the decoded reply to callback. */
    public void send(Object message, ReplyCallback callback) {
        MessageCodec codec = (MessageCodec) third;
        ((JsonSource) first).send((String) second, codec.encode(message), reply -> callback.reply(codec.decode(reply)));
    }
}
