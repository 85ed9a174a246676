/*
 * Predicate over Sidecar display features that is true only for feature types 1 and 2; INSTANCE is
 * the shared copy, built with arity 1.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

public final class FoldFeatureFilter extends LambdaBase implements UnaryFunction {
    public static final FoldFeatureFilter INSTANCE = new FoldFeatureFilter(1);

    public final Boolean isFoldOrHinge(SidecarDisplayFeature feature) {
        // A null feature throws here, before getType is called; every type other than 1 and 2
        // yields false.
        feature.getClass();
        int type = feature.getType();
        return Boolean.valueOf(type == 1 || type == 2);
    }

    @Override
    public final Object invoke(Object obj) {
        SidecarDisplayFeature it = (SidecarDisplayFeature) obj;
        return isFoldOrHinge(it);
    }

    public FoldFeatureFilter(int arity) {
        super(arity);
    }
}
