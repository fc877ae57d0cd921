/*
 * Holds one equalizer band as three immutable floats (frequency, Q factor and gain in dB) and
 * carries it across process boundaries in the SafeParcel format. The constructor sets all three
 * fields, equals and hashCode cover all three, and writeToParcel writes them under the same ids
 * the constructor parameters carry, so the generated creator can rebuild an equal object field by
 * field.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Id 1 is reserved, so the fields start at id 2, and id 1 must not be given to a new field.
 */
@SafeParcelable.Reserved({1})
@SafeParcelable.Class(creator = "EqualizerBandSettingsCreator")
public final class EqualizerBandSettings extends AbstractSafeParcelable {
    // The creator class named in the annotation above reads a parcel back through the annotated
    // constructor.
    public static final Parcelable.Creator<EqualizerBandSettings> CREATOR = new EqualizerBandSettingsCreator();
    @SafeParcelable.Field(getter = "getFrequency", id = 2)
    private final float frequency;
    // Ids, not declaration order, fix the parcel layout: gain is id 4 although it is declared
    // before the Q factor, which is id 3.
    @SafeParcelable.Field(getter = "getGainDb", id = 4)
    private final float gainDb;
    @SafeParcelable.Field(getter = "getQFactor", id = 3)
    private final float qFactor;

    @SafeParcelable.Constructor
    public EqualizerBandSettings(@SafeParcelable.Param(id = 2) float frequency, @SafeParcelable.Param(id = 3) float qFactor, @SafeParcelable.Param(id = 4) float gainDb) {
        this.frequency = frequency;
        this.qFactor = qFactor;
        this.gainDb = gainDb;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EqualizerBandSettings)) {
            return false;
        }
        EqualizerBandSettings equalizerBandSettings = (EqualizerBandSettings) o;
        // Plain float == is used, so a band with a NaN field equals only itself, through the
        // identity check above.
        return this.frequency == equalizerBandSettings.frequency && this.qFactor == equalizerBandSettings.qFactor && this.gainDb == equalizerBandSettings.gainDb;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.frequency, this.qFactor, this.gainDb);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeFloat(parcel, 2, this.frequency);
        SafeParcelWriter.writeFloat(parcel, 3, this.qFactor);
        SafeParcelWriter.writeFloat(parcel, 4, this.gainDb);
        // The size is back-filled into the header that beginObjectHeader reserved, so this call
        // must come after every field write.
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
