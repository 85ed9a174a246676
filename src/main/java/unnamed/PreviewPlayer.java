/*
 * A preview player as a platform view: the view to embed, and its teardown.
 */
package unnamed;

import android.view.View;

public interface PreviewPlayer {
    View getView();

    void dispose();
}
