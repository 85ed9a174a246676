/*
 * Stand-in for the window sidecar's display feature (androidx.window.sidecar.SidecarDisplayFeature),
 * which is not served: a feature's type (1 fold, 2 hinge) and its bounds.
 */
package androidx.window.sidecar;

import android.graphics.Rect;

public final class SidecarDisplayFeature {
    private final int type;
    private final Rect rect;

    public SidecarDisplayFeature(int type, Rect rect) {
        this.type = type;
        this.rect = rect;
    }

    public int getType() {
        return type;
    }

    public Rect getRect() {
        return rect;
    }
}
