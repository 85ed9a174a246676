/*
 * A test on a view: DispatchHandler answers whether the view is of one of its classes.
 */
package unnamed;

import android.view.View;

public interface ViewFilter {
    boolean matches(View view);
}
