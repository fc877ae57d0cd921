// Stand-in for Google's internal Cast client (no Cast device behind it), the client media requests run on.
package com.google.android.gms.internal.cast;

import com.google.android.gms.common.api.Api;

public class CastClient implements Api.AnyClient {
}
