package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.VisibleForTesting;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.cast.al;

import org.json.JSONException;
import org.json.JSONObject;

@SafeParcelable.Reserved({1})
@SafeParcelable.Class(creator = "RequestItemCreator")
public final class zzbp extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzbp> CREATOR = new az();
    @SafeParcelable.Field(getter = "getHlsSegmentFormat", id = 5)
    private final String d;
    // The default of 0 applies when id 4 is missing from an incoming parcel.
    @SafeParcelable.Field(defaultValue = "0", getter = "getInitialTime", id = 4)
    private final int c;
    @SafeParcelable.Field(getter = "getProtocolType", id = 3)
    private final int b;
    @SafeParcelable.Field(getter = "getUrl", id = 2)
    private final String a;

    @SafeParcelable.Constructor
    public zzbp(@SafeParcelable.Param(id = 2) String url, @SafeParcelable.Param(id = 3) int protocolType, @SafeParcelable.Param(id = 4) int initialTime, @h @SafeParcelable.Param(id = 5) String hlsSegmentFormat) {
        this.a = url;
        this.b = protocolType;
        this.c = initialTime;
        this.d = hlsSegmentFormat;
    }

    // Builds the JSON form from all four fields; a null url or hlsSegmentFormat makes
    // JSONObject.put drop that key instead of writing a null.
    public final JSONObject a() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", this.a);
        json.put("protocolType", this.b);
        json.put("initialTime", this.c);
        json.put("hlsSegmentFormat", this.d);
        return json;
    }

    @Override
    public final boolean equals(Object o) {
        boolean z = false;
        if (this == o) {
            return true;
        }
        if (!(o instanceof zzbp)) {
            return false;
        }
        zzbp requestItem = (zzbp) o;
        // Ints are boxed only to go through al.a; equality still needs url, protocol type, initial
        // time and segment format all to match.
        if (al.a(this.a, requestItem.a) && al.a(Integer.valueOf(this.b), Integer.valueOf(requestItem.b)) && al.a(Integer.valueOf(this.c), Integer.valueOf(requestItem.c)) && al.a(requestItem.d, this.d)) {
            z = true;
        }
        return z;
    }

    @Override
    @VisibleForTesting
    public final int hashCode() {
        return Objects.hashCode(this.a, Integer.valueOf(this.b), Integer.valueOf(this.c), this.d);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // With false, null strings are omitted rather than throwing, so the reader gets its
        // default for ids 2 and 5.
        SafeParcelWriter.writeString(parcel, 2, this.a, false);
        SafeParcelWriter.writeInt(parcel, 3, this.b);
        SafeParcelWriter.writeInt(parcel, 4, this.c);
        SafeParcelWriter.writeString(parcel, 5, this.d, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
