// Stand-in for Google's Cast remote media player: its lock, channel, sender and request base; no Cast device behind it.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.cast.CastClient;
import com.google.android.gms.internal.cast.CastSendException;

public class RemoteMediaPlayer {
    final Object lock = new Object();
    final MediaChannel mediaChannel = new MediaChannel();
    final Sender sender = new Sender();

    public interface MediaChannelResult extends Result {
    }

    /** The request id a sent request is tracked by. */
    static final class RequestTracker {
        long requestId;
    }

    /** The media channel: numbers each request and sends it through the sender's client. */
    final class MediaChannel {
        private long lastRequestId;

        void setActiveMediaTracks(RequestTracker tracker, long[] trackIds) throws CastSendException {
            if (sender.client == null) {
                throw new IllegalStateException("No client to send through");
            }
            tracker.requestId = ++lastRequestId;
            throw new CastSendException("No Cast device to send request " + tracker.requestId + " (" + trackIds.length + " tracks) to");
        }
    }

    /** The sender: the client a request goes through while it is sent. */
    static final class Sender {
        GoogleApiClient client;

        void setClient(GoogleApiClient client) {
            this.client = client;
        }
    }

    abstract static class MediaChannelRequest extends BaseImplementation.ApiMethodImpl<MediaChannelResult, Api.AnyClient> {
        final RequestTracker tracker = new RequestTracker();

        MediaChannelRequest(GoogleApiClient client) {
            super(new Api.AnyClientKey<Api.AnyClient>(), client);
        }

        protected abstract void execute(CastClient client);

        @Override
        public MediaChannelResult createFailedResult(final Status status) {
            return () -> status;
        }
    }
}
