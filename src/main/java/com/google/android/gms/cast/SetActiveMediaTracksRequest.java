package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.CastClient;
import com.google.android.gms.internal.cast.CastSendException;

final class SetActiveMediaTracksRequest extends RemoteMediaPlayer.MediaChannelRequest {
    private final RemoteMediaPlayer remoteMediaPlayer;
    private final GoogleApiClient apiClient;
    private final long[] trackIds;

    SetActiveMediaTracksRequest(RemoteMediaPlayer remoteMediaPlayer, GoogleApiClient googleApiClient, GoogleApiClient apiClient, long[] trackIds) {
        super(googleApiClient);
        this.remoteMediaPlayer = remoteMediaPlayer;
        this.apiClient = apiClient;
        this.trackIds = trackIds;
    }

    @Override
    protected final void doExecute(Api.AnyClient client) throws RemoteException {
        execute((CastClient) client);
    }

    @Override
    protected final void execute(CastClient client) {
        // Holding the player's lock keeps the pairing of its sender with this.apiClient and the call
        // on its media channel from interleaving with another request that sets the sender to a
        // different client.
        synchronized (this.remoteMediaPlayer.lock) {
            this.remoteMediaPlayer.sender.setClient(this.apiClient);
            try {
                this.remoteMediaPlayer.mediaChannel.setActiveMediaTracks(this.tracker, this.trackIds);
            } catch (IllegalStateException | CastSendException unused) {
                // The request could not be sent, so report a failure status instead.
                setResult(createFailedResult(new Status(2100)));
            } finally {
                // Reset in finally so the sender never keeps a reference to this client after the
                // send, whether it succeeded or threw.
                this.remoteMediaPlayer.sender.setClient(null);
            }
        }
    }
}
