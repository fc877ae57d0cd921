// Stand-in for Google's Cast EqualizerSettings parcel creator: reads back the ids EqualizerSettings writes.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EqualizerSettingsCreator implements Parcelable.Creator<EqualizerSettings> {
    @Override
    public final EqualizerSettings createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        EqualizerBandSettings low = null;
        EqualizerBandSettings high = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    low = SafeParcelReader.createParcelable(parcel, header, EqualizerBandSettings.CREATOR);
                    break;
                case 3:
                    high = SafeParcelReader.createParcelable(parcel, header, EqualizerBandSettings.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new EqualizerSettings(low, high);
    }

    @Override
    public final EqualizerSettings[] newArray(int size) {
        return new EqualizerSettings[size];
    }
}
