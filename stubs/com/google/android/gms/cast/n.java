// Stand-in for Google's Cast EqualizerBandSettings parcel creator: reads back the ids zzab writes.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class n implements Parcelable.Creator<zzab> {
    @Override
    public final zzab createFromParcel(Parcel parcel) {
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
        return new zzab(values[2], values[3], values[4]);
    }

    @Override
    public final zzab[] newArray(int size) {
        return new zzab[size];
    }
}
