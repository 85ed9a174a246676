/*
 * One class for several roles of the upload code and the message channels, by kind:
 * 0 an upload request (e the URL, f the batch h3, g the API key or null);
 * 1 a transport-context builder (e the backend name, f the extras, g the priority; a() builds the u3);
 * 2 the uploader (e the event store, f the backend q5);
 * 4 a basic message channel (e the messenger, f the channel name, g the codec).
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

public final class z1 {
    public final int kind;
    public Object e;
    public Object f;
    public Object g;

    public z1(Object e, Object f, Object g, int kind, boolean unused) {
        this.e = e;
        this.f = f;
        this.g = g;
        this.kind = kind;
    }

    /** Builder role: sets the backend name. */
    public z1 s(String backendName) {
        e = backendName;
        return this;
    }

    /** Builder role: the transport context. */
    public u3 a() {
        return new u3((String) e, (byte[]) f, (gp) g);
    }

    /**
     * Uploader role: sends the context's stored events as one batch, following a redirect at most
     * five times. The events are deleted once the server took them (200), or refused them (400:
     * they are counted in log_event_dropped with reason 400); otherwise they stay for a later pass.
     * attempt and force are the caller's numbers for a scheduler; this uploader sends at once.
     */
    public void p(u3 context, int attempt, boolean force) {
        is store = (is) e;
        SQLiteDatabase db = store.a();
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
        h3 batch = new h3(context, store.e.e(), events);
        p5 response;
        try {
            DispatchHandler backend = new DispatchHandler(0, f);
            response = backend.sendRequest(new z1(((q5) f).url(), batch, null, 0, false));
            for (int i = 0; response.b != null && i < 5; i++) {
                response = backend.sendRequest(new z1(response.b, batch, null, 0, false));
            }
        } catch (IOException ex) {
            Log.e("Uploader", "Could not upload events", ex);
            return;
        }
        if (response.a != 200 && response.a != 400) {
            return;
        }
        db.beginTransaction();
        try {
            for (Object id : events.keySet()) {
                db.delete("events", "_id = ?", new String[]{String.valueOf(id)});
            }
            if (response.a == 400) {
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
    public void r(Object message, ReplyCallback callback) {
        yk codec = (yk) g;
        ((JsonSource) e).send((String) f, codec.encode(message), reply -> callback.reply(codec.decode(reply)));
    }
}
