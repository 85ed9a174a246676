/*
 * Framed parcel writing (a header of 0xFFFF0000 | id and a size that finishHeader fills in, the
 * framing ParcelableCreator reads back) and the binary search over sorted hash arrays.
 */
package unnamed;

import android.os.Parcel;

public final class ContainerHelpers {
    private ContainerHelpers() {
    }

    /** Writes the header of field id with a size still to come; returns where the data starts. */
    public static int beginHeader(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Writes the size of the data written since start into its header. */
    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Writes value as field id; a null value writes no field. */
    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginHeader(parcel, id);
        parcel.writeString(value);
        finishHeader(parcel, start);
    }

    /** The index of value among the first size sorted hashes, else the complement of its insertion point. */
    public static int binarySearch(int[] hashes, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = hashes[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
