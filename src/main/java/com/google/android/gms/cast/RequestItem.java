/*
 * Describes one media request: a URL, a protocol type code, an initial time and an optional HLS
 * segment format. The value is immutable and can be turned into a parcel or into JSON. toJson and
 * writeToParcel emit the same four fields, and equals and hashCode cover all four, so every field
 * that is sent also takes part in comparison.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import org.json.JSONException;
import org.json.JSONObject;

@SafeParcelable.Reserved({1})
@SafeParcelable.Class(creator = "RequestItemCreator")
public final class RequestItem extends AbstractSafeParcelable {
    // The generated creator rebuilds items through the annotated constructor below.
    public static final Parcelable.Creator<RequestItem> CREATOR = new RequestItemCreator();
    @SafeParcelable.Field(getter = "getHlsSegmentFormat", id = 5)
    private final String hlsSegmentFormat;
    // If field 4 is absent from an incoming parcel, the creator fills in 0.
    @SafeParcelable.Field(defaultValue = "0", getter = "getInitialTime", id = 4)
    private final int initialTime;
    @SafeParcelable.Field(getter = "getProtocolType", id = 3)
    private final int protocolType;
    @SafeParcelable.Field(getter = "getUrl", id = 2)
    private final String url;

    @SafeParcelable.Constructor
    public RequestItem(@SafeParcelable.Param(id = 2) String url, @SafeParcelable.Param(id = 3) int protocolType, @SafeParcelable.Param(id = 4) int initialTime, @Nullable @SafeParcelable.Param(id = 5) String hlsSegmentFormat) {
        this.url = url;
        this.protocolType = protocolType;
        this.initialTime = initialTime;
        this.hlsSegmentFormat = hlsSegmentFormat;
    }

    // The JSON keys repeat the field names. Because JSONObject.put with a null value removes the
    // key, a null URL or segment format is simply missing from the result instead of being written
    // as JSON null.
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", this.url);
        json.put("protocolType", this.protocolType);
        json.put("initialTime", this.initialTime);
        json.put("hlsSegmentFormat", this.hlsSegmentFormat);
        return json;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RequestItem)) {
            return false;
        }
        RequestItem requestItem = (RequestItem) o;
        // Equality needs url, protocol type, initial time and segment format all to match.
        return Objects.equal(this.url, requestItem.url) && this.protocolType == requestItem.protocolType && this.initialTime == requestItem.initialTime && Objects.equal(requestItem.hlsSegmentFormat, this.hlsSegmentFormat);
    }

    @Override
    @VisibleForTesting
    public final int hashCode() {
        // Hashes the same four fields that equals compares, keeping the two consistent.
        return Objects.hashCode(this.url, this.protocolType, this.initialTime, this.hlsSegmentFormat);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // With the last argument false, a null string is left out of the parcel; the same holds
        // for the segment format under id 5.
        SafeParcelWriter.writeString(parcel, 2, this.url, false);
        SafeParcelWriter.writeInt(parcel, 3, this.protocolType);
        SafeParcelWriter.writeInt(parcel, 4, this.initialTime);
        SafeParcelWriter.writeString(parcel, 5, this.hlsSegmentFormat, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
