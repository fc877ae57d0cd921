// Stand-in for Google's Cast EqualizerBandSettings parcel creator: reads back the ids EqualizerBandSettings writes.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EqualizerBandSettingsCreator implements Parcelable.Creator<EqualizerBandSettings> {
    @Override
    public final EqualizerBandSettings createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        float[] values = new float[5];
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            if (id >= 2 && id <= 4) {
                values[id] = SafeParcelReader.readFloat(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new EqualizerBandSettings(values[2], values[3], values[4]);
    }

    @Override
    public final EqualizerBandSettings[] newArray(int size) {
        return new EqualizerBandSettings[size];
    }
}
