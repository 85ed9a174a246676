/*
 * Adapter of search suggestions read from a cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

public abstract class SuggestionCursorAdapter extends CursorAdapter {
    public SuggestionCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    /**
     * Shows the rows of cursor instead (none for null) and closes the previous cursor.
     */
    public void changeData(Cursor cursor) {
        changeCursor(cursor);
    }
}
