/*
 * Parcelable write flags for request parcels: none, since a request is never a return value.
 */
package unnamed;

public final class ParcelSupport {
    public static final int flags = 0;
}
