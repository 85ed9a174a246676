/*
 * The event store, by kind. Kind 0: the SQLite database of logged events, whose schema it ships
 * (transport_contexts, events, log_event_dropped, global_log_event_state) with its clock. Kind 1:
 * a clock whose getTime() is the wall time in ms.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

public final class EventStore {
    private static final String[] SCHEMA = {
        "CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)",
        "CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, timestamp_ms INTEGER NOT NULL, payload_encoding TEXT NOT NULL, payload BLOB NOT NULL)",
        "CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL)",
        "CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)",
    };

    public final int kind;
    public final EventStore clock;
    private final Context context;
    private SQLiteDatabase database;

    public EventStore(int kind, Context context) {
        this.kind = kind;
        this.context = context;
        this.clock = kind == 0 ? new EventStore(1, null) : null;
    }

    /** Opens the database on first use; a new one gets the schema and its metrics start now. */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            SQLiteDatabase db = context.openOrCreateDatabase("log_events.db", Context.MODE_PRIVATE, null);
            if (db.getVersion() == 0) {
                db.beginTransaction();
                try {
                    for (String sql : SCHEMA) {
                        db.execSQL(sql);
                    }
                    db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{clock.getTime()});
                    db.setVersion(1);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            database = db;
        }
        return database;
    }

    public long getTime() {
        return System.currentTimeMillis();
    }

    /** The row id of the transport context, added when it has none yet. */
    public synchronized long contextId(TransportContext transportContext) {
        SQLiteDatabase db = getDatabase();
        String extras = transportContext.extras == null ? null : Base64.encodeToString(transportContext.extras, 0);
        int priority = transportContext.priority.ordinal();
        Cursor cursor = db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ? AND ifnull(extras, '') = ?",
                new String[]{transportContext.backendName, String.valueOf(priority), extras == null ? "" : extras});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("backend_name", transportContext.backendName);
        values.put("priority", priority);
        values.put("extras", extras);
        return db.insertOrThrow("transport_contexts", null, values);
    }

    /** Stores one event of the transport context, stamped with the clock's time. */
    public synchronized void storeEvent(TransportContext transportContext, String encoding, byte[] payload) {
        ContentValues values = new ContentValues();
        values.put("context_id", contextId(transportContext));
        values.put("timestamp_ms", clock.getTime());
        values.put("payload_encoding", encoding);
        values.put("payload", payload);
        getDatabase().insertOrThrow("events", null, values);
    }
}
