/*
 * Parcelable.Creator of the app's framed parcelables, by kind; kind 17, the only one, reads a
 * StringListParcelable (field 1 the string list, field 2 the name; unknown fields are skipped).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * createFromParcel reads the same layout whatever kind holds.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the position where this object's data ends; fields
        // are read up to there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field absent from the parcel stays null in the result.
        ArrayList values = null;
        String name = null;
        // Fields may arrive in any order, and a repeated field keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1) {
                values = SafeParcelReader.createStringList(parcel, header);
            } else if (field == 2) {
                name = SafeParcelReader.createString(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Fails when reading did not stop exactly at end, so a bad length is not accepted
        // silently.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringListParcelable(values, name);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns an array of the concrete type with every slot null, ready for the caller to
        // fill.
        return new StringListParcelable[size];
    }
}
