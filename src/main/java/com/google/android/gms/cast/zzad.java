package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.cast.al;

/**
 * Id 1 is reserved; low shelf is id 2 and high shelf id 3 even though high shelf is declared
 * first.
 */
@SafeParcelable.Reserved({1})
@SafeParcelable.Class(creator = "EqualizerSettingsCreator")
public final class zzad extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzad> CREATOR = new o();
    @SafeParcelable.Field(getter = "getHighShelf", id = 3)
    private final zzab b;
    @SafeParcelable.Field(getter = "getLowShelf", id = 2)
    private final zzab a;

    @SafeParcelable.Constructor
    public zzad(@SafeParcelable.Param(id = 2) zzab lowShelf, @SafeParcelable.Param(id = 3) zzab highShelf) {
        this.a = lowShelf;
        this.b = highShelf;
    }

    @Override
    public final boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof zzad)) {
            return false;
        }
        zzad equalizerSettings = (zzad) o;
        // Both shelves must match through al.a, which compares the nested band settings with their
        // own equals, float rules included.
        if (!al.a(this.a, equalizerSettings.a) || !al.a(this.b, equalizerSettings.b)) {
            z = false;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.a, this.b);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Either shelf may be null; with the final false, a null shelf is left out of the parcel
        // rather than rejected.
        SafeParcelWriter.writeParcelable(parcel, 2, this.a, i, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.b, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
