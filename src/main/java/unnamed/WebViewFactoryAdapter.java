/*
 * Wraps a delegate object and serves several interfaces from it. The factory calls forward to a
 * WebViewProviderFactoryBoundaryInterface delegate and wrap their results with Helpers.asBoundary.
 * The int constructor instead fills the delegate with a synchronized IndexedArrayMap for 6 or a
 * SparseIntArray for any other value, and the no-argument constructor leaves it null. The factory
 * methods therefore work only on an instance built from a factory object.
 */
package unnamed;

import android.util.SparseIntArray;
import android.webkit.WebView;

import java.util.Collections;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public final class WebViewFactoryAdapter implements WebViewProviderFactory, FeatureListSource, StaticsSource {
    /**
     * Its type depends on which constructor ran; each method casts it to the type it needs, so a
     * mismatch throws ClassCastException.
     */
    public Object delegate;

    public WebViewFactoryAdapter(int kind) {
        switch (kind) {
            case 6:
                // synchronizedMap makes each single map operation lock on the wrapper.
                this.delegate = Collections.synchronizedMap(new IndexedArrayMap(0));
                return;
            default: {
                Object defaults = GlobalDefaults.DEFAULT;
                this.delegate = new SparseIntArray();
                return;
            }
        }
    }

    @Override
    public String[] getSupportedFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) this.delegate).getSupportedFeatures();
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return (WebViewProviderBoundaryInterface) Helpers.asBoundary(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.delegate).createWebView(webView));
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) Helpers.asBoundary(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.delegate).getStatics());
    }

    public WebViewFactoryAdapter(Object delegate) {
        this.delegate = delegate;
    }

    public WebViewFactoryAdapter() {
    }
}
