/*
 * Pairs a name with a list of items. The list reference is stored as given, so later changes to
 * the caller's list show through here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamedList {
    public static final int DEFAULT_CODE;
    public final String name;
    public final List items;

    static {
        DEFAULT_CODE = 0;
        Collections.unmodifiableList(new ArrayList());
    }

    public NamedList(String name, List items) {
        this.name = name;
        this.items = items;
    }
}
