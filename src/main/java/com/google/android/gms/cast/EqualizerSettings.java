/*
 * Pairs a low-shelf and a high-shelf band into one immutable value that can be parcelled. Each
 * shelf is an EqualizerBandSettings written as a nested parcelable, the low shelf under id 2 and
 * the high shelf under id 3. Equality and hashing hand off to the nested band objects, so two
 * settings match exactly when both of their bands match.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Reserved({1})
@SafeParcelable.Class(creator = "EqualizerSettingsCreator")
public final class EqualizerSettings extends AbstractSafeParcelable {
    // The generated creator rebuilds the object through the annotated constructor, reading the
    // nested bands with the band class's own creator.
    public static final Parcelable.Creator<EqualizerSettings> CREATOR = new EqualizerSettingsCreator();
    // Declared first but given id 3, so the high shelf is the second constructor argument and is
    // written second.
    @SafeParcelable.Field(getter = "getHighShelf", id = 3)
    private final EqualizerBandSettings highShelf;
    @SafeParcelable.Field(getter = "getLowShelf", id = 2)
    private final EqualizerBandSettings lowShelf;

    @SafeParcelable.Constructor
    public EqualizerSettings(@SafeParcelable.Param(id = 2) EqualizerBandSettings lowShelf, @SafeParcelable.Param(id = 3) EqualizerBandSettings highShelf) {
        this.lowShelf = lowShelf;
        this.highShelf = highShelf;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EqualizerSettings)) {
            return false;
        }
        EqualizerSettings equalizerSettings = (EqualizerSettings) o;
        // Both shelves must match through Objects.equal, which compares the nested band settings with
        // their own equals, float rules included.
        return Objects.equal(this.lowShelf, equalizerSettings.lowShelf) && Objects.equal(this.highShelf, equalizerSettings.highShelf);
    }

    @Override
    public final int hashCode() {
        // Combines the hash codes of both nested bands, so settings that are equal through the
        // shelves' own equals hash alike.
        return Objects.hashCode(this.lowShelf, this.highShelf);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // The flags are passed down to the nested band's writeToParcel, and with the last argument
        // false a null shelf is left out of the parcel instead of being written as a null marker.
        SafeParcelWriter.writeParcelable(parcel, 2, this.lowShelf, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.highShelf, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
