/*
 * Suggestions for a search query, one suggestion_row per cursor row, showing the suggestion
 * columns text 1 and text 2.
 */
package unnamed;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.watchandsay.app.R;

public final class QuerySuggestionAdapter extends SuggestionCursorAdapter {
    public QuerySuggestionAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row's view holder is stored in its tag when the row is inflated, so bindView can
        // reuse it whenever the adapter recycles the row for another cursor row.
        View row = LayoutInflater.from(context).inflate(R.layout.suggestion_row, parent, false);
        row.setTag(new EditViewHolder(row));
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        EditViewHolder holder = (EditViewHolder) view.getTag();
        // Each text is read from the cursor row bindView is given; a cursor without the column
        // gives null rather than failing.
        holder.titleView.setText(column(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1));
        holder.subtitleView.setText(column(cursor, SearchManager.SUGGEST_COLUMN_TEXT_2));
    }

    private static String column(Cursor cursor, String name) {
        // getColumnIndex returns -1 for a column the cursor lacks, so column returns null instead
        // of calling getString with a bad index.
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }
}
