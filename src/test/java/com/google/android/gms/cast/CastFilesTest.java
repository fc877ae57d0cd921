/*
 * Robolectric tests for the Cast model and request classes. They check that parcelables read back
 * equal, that equals follows each field, and that JSON keys and toString names are as expected.
 * They also check that media and game requests sent through a client with no device still finish
 * with a failed result that holds the data passed in.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.internal.zaag;
import com.google.android.gms.internal.cast.CastClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CastFilesTest {
    /** A client with no Cast device connected; results are delivered on the main looper. */
    private final GoogleApiClient client = new zaag("no Cast device") {
        @Override
        public Looper getLooper() {
            return Looper.getMainLooper();
        }
    };

    /**
     * Writes the value into a new parcel, rewinds it to position 0 and reads it back with the
     * creator. Without the rewind, the creator would start reading after the written data.
     */
    private static <T extends Parcelable> T back(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void parcelsReadBackEqual() {
        EqualizerBandSettings band = new EqualizerBandSettings(60f, 0.7f, -3f);
        EqualizerSettings settings = new EqualizerSettings(band, null);
        RequestItem item = new RequestItem("u", 1, 5, null);
        assertEquals(band, back(band, EqualizerBandSettings.CREATOR));
        assertEquals(settings, back(settings, EqualizerSettings.CREATOR));
        assertEquals(new JoinOptions(2), back(new JoinOptions(2), JoinOptions.CREATOR));
        assertEquals(item, back(item, RequestItem.CREATOR));
        // hashCode is checked as well, because equal objects must hash alike.
        assertEquals(item.hashCode(), back(item, RequestItem.CREATOR).hashCode());
    }

    @Test
    public void equalsFollowsFields() {
        // 0f and -0f compare equal, while two NaN values do not, which matches comparing the
        // floats with ==.
        assertEquals(new EqualizerBandSettings(0f, 1f, 2f), new EqualizerBandSettings(-0f, 1f, 2f));
        assertNotEquals(new EqualizerBandSettings(Float.NaN, 1f, 2f), new EqualizerBandSettings(Float.NaN, 1f, 2f));
        // Swapping the second and third values gives a different object, so the fields are
        // compared by position.
        assertNotEquals(new EqualizerBandSettings(0f, 1f, 2f), new EqualizerBandSettings(0f, 2f, 1f));
        // The same band placed in the other slot also makes the settings unequal.
        assertNotEquals(new EqualizerSettings(new EqualizerBandSettings(1f, 1f, 1f), null), new EqualizerSettings(null, new EqualizerBandSettings(1f, 1f, 1f)));
        assertNotEquals(new JoinOptions(), new JoinOptions(2));
        assertNotEquals(new RequestItem("u", 1, 5, "aac"), new RequestItem("u", 1, 5, null));
    }

    @Test
    public void jsonAndNames() throws Exception {
        JSONObject json = new RequestItem("u", 1, 5, "aac").toJson();
        assertEquals("u", json.getString("url"));
        assertEquals(1, json.getInt("protocolType"));
        assertEquals(5, json.getInt("initialTime"));
        assertEquals("aac", json.getString("hlsSegmentFormat"));
        // The no-argument JoinOptions prints STRONG, 2 prints INVISIBLE and 1 prints UNKNOWN.
        assertEquals("joinOptions(connectionType=STRONG)", new JoinOptions().toString());
        assertEquals("joinOptions(connectionType=INVISIBLE)", new JoinOptions(2).toString());
        assertEquals("joinOptions(connectionType=UNKNOWN)", new JoinOptions(1).toString());
    }

    @Test
    public void mediaRequestFailsWithoutDevice() throws Exception {
        RemoteMediaPlayer player = new RemoteMediaPlayer();
        SetActiveMediaTracksRequest request = new SetActiveMediaTracksRequest(player, client, client, new long[]{1, 2});
        request.run(new CastClient());
        // A zero timeout makes await return at once. The expected status code and the sender's
        // null client show that the request ended without a device.
        assertEquals(2100, request.await(0, TimeUnit.SECONDS).getStatus().getStatusCode());
        assertNull(player.sender.client);
    }

    @Test
    public void gamesSendsGoThroughDelegate() throws Exception {
        GameManagerClient games = GameManagerClient.getInstanceFor(client, "session").await(0, TimeUnit.SECONDS).getGameManagerClient();
        // After this call, each send without an explicit player id uses "player", and every result
        // reports it back.
        games.setLastUsedPlayerId("player");
        JSONObject data = new JSONObject().put("x", 1);
        List<PendingResult<GameManagerClient.GameManagerResult>> sent = Arrays.asList(games.sendPlayerAvailableRequest(data),
                games.sendPlayerReadyRequest(data), games.sendPlayerPlayingRequest(data), games.sendPlayerIdleRequest(data),
                games.sendPlayerQuitRequest(data));
        // The type value expected in each result, in the same order as the five sends listed
        // above.
        int[] types = {3, 4, 6, 5, 2};
        for (int i = 0; i < types.length; i++) {
            GameManagerClient.GameManagerResult result = sent.get(i).await(0, TimeUnit.SECONDS);
            assertFalse(result.getStatus().isSuccess());
            assertEquals("player", result.getPlayerId());
            assertEquals(types[i], result.getExtraMessageData().getInt("type"));
            // assertSame shows that the same JSON object is passed along, not a copy.
            assertSame(data, result.getExtraMessageData().get("data"));
        }
        // The overload that takes an explicit player id uses that id instead of the last used one.
        assertEquals("other", games.sendPlayerAvailableRequest("other", data).await(0, TimeUnit.SECONDS).getPlayerId());
    }
}
