package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Field id 1 is reserved, so the float fields start at id 2; ids must stay stable for parcels
 * already written.
 */
@SafeParcelable.Reserved({1})
@SafeParcelable.Class(creator = "EqualizerBandSettingsCreator")
public final class zzab extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzab> CREATOR = new n();
    @SafeParcelable.Field(getter = "getFrequency", id = 2)
    private final float a;
    // Declaration order differs from ids: gain is id 4 and Q factor is id 3, matching the
    // constructor parameters by id rather than by position here.
    @SafeParcelable.Field(getter = "getGainDb", id = 4)
    private final float c;
    @SafeParcelable.Field(getter = "getQFactor", id = 3)
    private final float b;

    @SafeParcelable.Constructor
    public zzab(@SafeParcelable.Param(id = 2) float frequency, @SafeParcelable.Param(id = 3) float qFactor, @SafeParcelable.Param(id = 4) float gainDb) {
        this.a = frequency;
        this.b = qFactor;
        this.c = gainDb;
    }

    @Override
    public final boolean equals(Object o) {
        boolean z = false;
        if (o != this) {
            if (o instanceof zzab) {
                zzab equalizerBandSettings = (zzab) o;
                // Floats compare with ==, so NaN fields never equal each other and 0.0f equals
                // -0.0f, while hashCode boxes them with Float, where that pairing behaves the
                // opposite way.
                if (this.a == equalizerBandSettings.a && this.b == equalizerBandSettings.b && this.c == equalizerBandSettings.c) {
                    z = true;
                }
            }
            return z;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(Float.valueOf(this.a), Float.valueOf(this.b), Float.valueOf(this.c));
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Written in id order 2, 3, 4 regardless of field declaration order; the creator reads by
        // id.
        SafeParcelWriter.writeFloat(parcel, 2, this.a);
        SafeParcelWriter.writeFloat(parcel, 3, this.b);
        SafeParcelWriter.writeFloat(parcel, 4, this.c);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
