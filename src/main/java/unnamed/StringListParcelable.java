/*
 * Parcelable holding a string list and a name, written as a framed header with field 1 for the
 * list and field 2 for the name.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class StringListParcelable extends ParcelableBase {
    public static final Parcelable.Creator<StringListParcelable> CREATOR = new ParcelableCreator(17);
    public final List values;
    public final String name;

    public StringListParcelable(ArrayList values, String name) {
        this.values = values;
        this.name = name;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header opened here is closed by the last finishHeader, after both fields are
        // written, so the outer frame encloses them.
        int start = ContainerHelpers.beginHeader(parcel, 20293);
        List<String> list = this.values;
        // A null list writes no field 1 at all rather than an empty one, so the field is absent
        // from the parcel.
        if (list != null) {
            int listStart = ContainerHelpers.beginHeader(parcel, 1);
            parcel.writeStringList(list);
            ContainerHelpers.finishHeader(parcel, listStart);
        }
        ContainerHelpers.writeString(parcel, 2, this.name);
        ContainerHelpers.finishHeader(parcel, start);
    }
}
