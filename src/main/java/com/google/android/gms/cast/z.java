package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.ae;
import com.google.android.gms.internal.cast.bb;

final class z extends k.g {
    private final k d;
    private final GoogleApiClient b;
    private final long[] c;

    z(k castApi, GoogleApiClient googleApiClient, GoogleApiClient apiClient, long[] trackIds) {
        super(googleApiClient);
        this.d = castApi;
        this.b = apiClient;
        this.c = trackIds;
    }

    @Override
    protected final void doExecute(Api.AnyClient client) throws RemoteException {
        a((ae) client);
    }

    @Override
    protected final void a(ae client) {
        // Holding the lock on d.j keeps the pairing of l with this.b and the call on k from
        // interleaving with another request that sets l to a different client.
        synchronized (this.d.j) {
            this.d.l.a(this.b);
            try {
                this.d.k.a(this.a, this.c);
            } catch (IllegalStateException | bb unused) {
                // The request could not be sent, so report a failure status instead.
                setResult((k.a_2) createFailedResult(new Status(2100)));
            } finally {
                // Reset in finally so l never keeps a reference to this client after the send,
                // whether it succeeded or threw.
                this.d.l.a(null);
            }
        }
    }
}
