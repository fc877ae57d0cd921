package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Reserved({1})
@SafeParcelable.Class(creator = "JoinOptionsCreator")
public final class zzaf extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzaf> CREATOR = new p();
    @SafeParcelable.Field(getter = "getConnectionType", id = 2)
    private int a;

    // The no-argument form uses connection type 0, which toString reports as STRONG.
    public zzaf() {
        this(0);
    }

    @SafeParcelable.Constructor
    zzaf(@SafeParcelable.Param(id = 2) int connectionType) {
        this.a = connectionType;
    }

    @Override
    public final boolean equals(Object o) {
        boolean z = true;
        if (o == this) {
            return true;
        }
        if (!(o instanceof zzaf)) {
            return false;
        }
        if (this.a != ((zzaf) o).a) {
            z = false;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(Integer.valueOf(this.a));
    }

    @Override
    public final String toString() {
        String str;
        int i = this.a;
        // Only 0 and 2 have names; every other value, including 1, prints as UNKNOWN but is still
        // kept and parceled as is.
        if (i == 0) {
            str = "STRONG";
        } else if (i != 2) {
            str = "UNKNOWN";
        } else {
            str = "INVISIBLE";
        }
        return String.format("joinOptions(connectionType=%s)", new Object[]{str});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, this.a);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
