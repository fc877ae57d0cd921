/*
 * Carries a single connection-type code used when joining, parcels it under id 2 and prints it by
 * name. The public no-argument constructor picks type 0. The annotated package-private constructor
 * is the one the generated creator calls when unparcelling, so codes read from a parcel are taken
 * as they are.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Reserved({1})
@SafeParcelable.Class(creator = "JoinOptionsCreator")
public final class JoinOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<JoinOptions> CREATOR = new JoinOptionsCreator();
    // Only 0 and 2 have names in toString, but any int value is stored, compared and parcelled as
    // it is.
    @SafeParcelable.Field(getter = "getConnectionType", id = 2)
    private int connectionType;

    public JoinOptions() {
        // The default of 0 prints as STRONG.
        this(0);
    }

    @SafeParcelable.Constructor
    JoinOptions(@SafeParcelable.Param(id = 2) int connectionType) {
        this.connectionType = connectionType;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof JoinOptions)) {
            return false;
        }
        return this.connectionType == ((JoinOptions) o).connectionType;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.connectionType);
    }

    @Override
    public final String toString() {
        String str;
        // Worked cases: 0 gives STRONG, 2 fails the != 2 test and falls to INVISIBLE, and any
        // other value, for example 1, gives UNKNOWN.
        if (this.connectionType == 0) {
            str = "STRONG";
        } else if (this.connectionType != 2) {
            str = "UNKNOWN";
        } else {
            str = "INVISIBLE";
        }
        return String.format("joinOptions(connectionType=%s)", str);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Written as a plain int, so id 2 is always present in the parcel.
        SafeParcelWriter.writeInt(parcel, 2, this.connectionType);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
