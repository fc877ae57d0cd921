// Stand-in for Google's Cast RequestItem parcel creator: reads back the ids RequestItem writes (id 4 defaults to 0).
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class RequestItemCreator implements Parcelable.Creator<RequestItem> {
    @Override
    public final RequestItem createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String url = null;
        String hlsSegmentFormat = null;
        int protocolType = 0;
        int initialTime = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    url = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    protocolType = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    initialTime = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    hlsSegmentFormat = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new RequestItem(url, protocolType, initialTime, hlsSegmentFormat);
    }

    @Override
    public final RequestItem[] newArray(int size) {
        return new RequestItem[size];
    }
}
