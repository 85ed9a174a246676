/*
 * Stand-in for appcompat's SearchView (androidx.appcompat.widget.SearchView): the served appcompat
 * lacks the two members the app calls. m() refreshes the view's focus-dependent look; P is the
 * suggestions adapter.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

import unnamed.SuggestionCursorAdapter;

public class SearchView extends View {
    public SuggestionCursorAdapter P;

    public SearchView(Context context) {
        super(context);
    }

    public void m() {
        refreshDrawableState();
    }
}
