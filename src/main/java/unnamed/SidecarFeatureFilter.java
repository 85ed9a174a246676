/*
 * Predicate over sidecar display features, shared through INSTANCE. It is true when a feature's
 * rect starts at the left edge or the top edge, meaning its left or top coordinate is 0.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

public final class SidecarFeatureFilter extends LambdaBase implements SingleArgFunction {
    public static final SidecarFeatureFilter INSTANCE = new SidecarFeatureFilter(1);

    public SidecarFeatureFilter(int arity) {
        super(arity);
    }

    public final Boolean invoke(SidecarDisplayFeature feature) {
        feature.getClass();
        return feature.getRect().left == 0 || feature.getRect().top == 0;
    }

    @Override
    public final Object apply(Object obj) {
        return invoke((SidecarDisplayFeature) obj);
    }
}
