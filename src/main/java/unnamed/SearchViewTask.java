/*
 * Runnable for a SearchView that, depending on mode, either calls m on it or clears the data of
 * its P adapter.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchViewTask implements Runnable {
    public final int mode;
    public final SearchView searchView;

    public SearchViewTask(SearchView searchView, int mode) {
        this.mode = mode;
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        SearchView searchView = this.searchView;
        switch (this.mode) {
            case 0:
                searchView.m();
                return;
            default:
                SuggestionCursorAdapter adapter = searchView.P;
                // Only a QuerySuggestionAdapter has its data set to null; any other adapter, or
                // none at all, is left unchanged.
                if (adapter instanceof QuerySuggestionAdapter) {
                    adapter.changeData(null);
                    return;
                }
                return;
        }
    }
}
