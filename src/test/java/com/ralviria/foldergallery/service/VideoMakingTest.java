/*
 * Runs the video-making services end to end under Robolectric and checks what they write. setUp
 * records which files the output folder already holds and has HostDevice put broadcast intents for
 * the finish and fail actions into results, which the tests poll with waitFor. The tests pick
 * solid-colour PNG photos, start CreateVideoService and read the finished MP4 back with JCodec to
 * check its size, duration, frame colours and sound. The last test drives ImageCreatorService
 * instead and checks the frame files it lists. The app's static video size outlives each test, so
 * tearDown restores it.
 */
package com.ralviria.foldergallery.service;

import static com.ralviria.foldergallery.HostDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.files.storage.StorageFolders;
import com.ralviria.foldergallery.HostDevice;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.ProgressActivity;
import com.ralviria.foldergallery.activity.SongEditActivity;
import com.ralviria.foldergallery.data.ImageItem;
import com.ralviria.foldergallery.data.MusicData;
import com.ralviria.foldergallery.data.VideoItem;
import com.ralviria.foldergallery.util.AppUtils;
import com.slideshow.theme.model.ThemeType;
import com.videomaker.photovideos.pro.R;

import org.jcodec.api.FrameGrab;
import org.jcodec.codecs.wav.WavHeader;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoMakingTest {
    /**
     * One colour per photo index, so pickPhotos takes at most four photos. The channels differ by
     * 160, far beyond assertColor's tolerance of 16, so no two photos can be mistaken for each
     * other.
     */
    private static final int[] COLORS = {Color.rgb(200, 40, 40), Color.rgb(40, 200, 40), Color.rgb(40, 40, 200),
            Color.rgb(200, 200, 40)};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MyApplication app;
    private final List<Intent> results = new ArrayList<>();
    /**
     * Names of the files in the output folder before the test. tearDown deletes only files not
     * named here, and the cancel test compares the folder against this list.
     */
    private final List<String> before = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        HostDevice.prepare(app, true);
        StorageFolders.OUTPUT_DIR.mkdirs();
        // The mkdirs call comes first because File.list() returns null for a missing folder, and
        // Arrays.asList would then throw.
        before.addAll(Arrays.asList(StorageFolders.OUTPUT_DIR.list()));
        HostDevice.listen(app, results, AppUtils.ACTION_FINISH_CREATE, AppUtils.ACTION_FAIL_STOP_SERVICE);
    }

    @After
    public void tearDown() {
        for (File file : StorageFolders.OUTPUT_DIR.listFiles()) {
            if (!before.contains(file.getName())) {
                file.delete();
            }
        }
        // These are static fields, so a size set by one test would leak into the next. The first
        // test and the theme test rely on 720x480, for example when they sample the centre at
        // 360,240.
        MyApplication.videoWidth = 720;
        MyApplication.videoHeight = 480;
    }

    /** Three photos of 1 s each in a 160x96 video. */
    private void smallVideo() throws Exception {
        // Three photos of 1 s each give a 3 s track, which at 8 kHz and 16 bits is the 48000 bytes
        // the tone test expects.
        pickPhotos(3);
        app.setImageDuration(1f);
        MyApplication.videoWidth = 160;
        MyApplication.videoHeight = 96;
    }

    private void pickPhotos(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each photo is filled with one colour, so the check at the frame centre does not
            // depend on how the photo is scaled or placed.
            Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            File file = folder.newFile("photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            app.addSelectedImage(new ImageItem(file.getPath(), "test"));
        }
    }

    private ServiceController<CreateVideoService> startVideo() {
        // create() and then startCommand(0, 1) run the service's onCreate and onStartCommand, with
        // flags 0 and start id 1.
        return Robolectric.buildService(CreateVideoService.class,
                new Intent(app, CreateVideoService.class).putExtra(CreateVideoService.EXTRA_FRAME_ID, -1)).create().startCommand(0, 1);
    }

    /**
     * JCodec's RGB picture keeps interleaved R, G, B bytes in plane 0, stored 128 below their 0 to
     * 255 value, so the index is 3 per pixel and 128 is added back.
     */
    private static int[] rgbAt(Picture picture, int x, int y) {
        Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        int i = 3 * (y * picture.getWidth() + x);
        byte[] data = rgb.getPlaneData(0);
        return new int[]{data[i] + 128, data[i + 1] + 128, data[i + 2] + 128};
    }

    private static void assertColor(int color, int[] rgb) {
        // The tolerance of under 16 per channel absorbs lossy encoding and YUV round-trip error.
        // The message shows the colour actually found.
        assertTrue(Arrays.toString(rgb), Math.abs(Color.red(color) - rgb[0]) < 16
                && Math.abs(Color.green(color) - rgb[1]) < 16 && Math.abs(Color.blue(color) - rgb[2]) < 16);
    }

    @Test
    public void makesTheVideoShowsProgressAndOpensTheStudio() throws Exception {
        pickPhotos(3);
        // Three photos at 2 s each make a 6 s video. A progress maximum of 180 therefore means 30
        // frames per second.
        app.setImageDuration(2f);
        long start = System.currentTimeMillis();
        startVideo();
        final ProgressActivity screen = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        final ProgressBar bar = screen.findViewById(R.id.progress_bar);
        // The screen is built after the service starts, and the test waits for a first progress
        // value, so updates must reach the screen while encoding is still running.
        waitFor(() -> bar.getProgress() > 0);
        assertEquals(180, bar.getMax());
        waitFor(() -> !results.isEmpty());
        System.out.println("720x480, 180 frames made in " + (System.currentTimeMillis() - start) + " ms");

        assertEquals(AppUtils.ACTION_FINISH_CREATE, results.get(0).getAction());
        File video = new File(results.get(0).getStringExtra(AppUtils.EXTRA_PATH));
        assertEquals(StorageFolders.OUTPUT_DIR, video.getParentFile());
        FileChannelWrapper in = NIOUtils.readableChannel(video);
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(in).getVideoTrack().getMeta();
        in.close();
        assertEquals(720, meta.getVideoCodecMeta().getSize().getWidth());
        assertEquals(480, meta.getVideoCodecMeta().getSize().getHeight());
        // The duration is read from the container meta in seconds, with 0.1 s of slack.
        assertEquals(6.0, meta.getTotalDuration(), 0.1);
        assertColor(COLORS[0], rgbAt(FrameGrab.getFrameFromFile(video, 0), 360, 240));
        // Frame 170 is at about 5.67 s (170 / 30), inside the third photo's span from 4 to 6 s.
        assertColor(COLORS[2], rgbAt(FrameGrab.getFrameFromFile(video, 170), 360, 240));

        List<VideoItem> listed = new ArrayList<>();
        // Only the entry with this exact path is kept, so other videos already listed do not
        // count. Its duration is given in milliseconds.
        for (VideoItem item : AppUtils.getVideos(app, 0)) {
            if (item.path.equals(video.getPath())) {
                listed.add(item);
            }
        }
        assertEquals(1, listed.size());
        assertEquals(6000, listed.get(0).duration);

        // On success, the progress screen must both open the studio with EXTRA_FROM_VIDEO and
        // finish itself.
        Intent studio = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.ralviria.foldergallery.activity.StudioActivity", studio.getComponent().getClassName());
        assertTrue(studio.hasExtra("EXTRA_FROM_VIDEO"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theTrimmedSongIsTheSoundTrack() throws Exception {
        smallVideo();
        // 8000 samples at 8 kHz make 1 s of a 440 Hz sine with amplitude 8000. The same values go
        // into the buffer little-endian, 2 bytes each.
        short[] tone = new short[8000];
        ByteBuffer pcm = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            pcm.putShort(tone[i]);
        }
        // flip() sets the limit to 16000 and the position to 0, so write() sends every sample
        // written above.
        pcm.flip();
        File wav = folder.newFile("tone.wav");
        FileChannelWrapper out = NIOUtils.writableChannel(wav);
        WavHeader.createWavHeader(AudioFormat.MONO_S16_LE(8000), tone.length).write(out);
        out.write(pcm);
        out.close();
        // The song lasts 1000 ms and is cut to 250 to 750 ms, which is 500 ms or 4000 samples at 8
        // kHz.
        MusicData song = new MusicData(wav.getPath(), "tone", 1000);
        song.startMs = 250;
        song.endMs = 750;
        app.setMusicData(song);

        ByteBuffer sound = soundTrack();
        // 24000 samples at 8 kHz are the 3 s of the video. The cut therefore repeats until it
        // fills the pictures' length.
        assertEquals(24000 * 2, sound.position());
        // The part kept starts at 250 ms (sample 2000) and lasts 4000 samples, then starts again.
        for (int i : new int[]{0, 1, 3999, 4000, 4001}) {
            // Samples must match exactly, so the sound is neither resampled nor changed. For
            // example, i = 4000 gives tone[2000] and i = 4001 gives tone[2001], the start of the
            // second pass.
            assertEquals(tone[2000 + i % 4000], sound.getShort(2 * i));
        }
    }

    @Test
    public void anMp3ChosenAndCutInTheSongScreenIsTheSoundTrack() throws Exception {
        smallVideo();
        // 2 s of MPEG-1 layer III, 44.1 kHz mono: a 440 Hz tone for the first second, then silence.
        File mp3 = new File(HostDevice.STORAGE, "Music/beep.mp3");
        mp3.getParentFile().mkdirs();
        // The file is copied into the device's Music folder so the song screen can list it. The
        // finally block deletes it even when an assertion fails.
        Files.copy(getClass().getResourceAsStream("beep.mp3"), mp3.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Robolectric's player reports a 2000 ms duration for this file, which the end seek bar's
        // maximum is checked against within 50 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ByteBuffer sound;
        try {
            SongEditActivity songs = Robolectric.buildActivity(SongEditActivity.class).setup().get();
            ListView list = songs.findViewById(R.id.lv_songs);
            int position = 0;
            // Steps through the adapter until it finds the item equal to "beep".
            while (!"beep".equals(list.getAdapter().getItem(position))) {
                position++;
            }
            list.performItemClick(null, position, position);
            SeekBar start = songs.findViewById(R.id.sb_song_start), end = songs.findViewById(R.id.sb_song_end);
            assertEquals(2000, end.getMax(), 50);
            // Cuts the song to 500 to 1500 ms. The done button then confirms the cut, and
            // soundTrack makes the video with it.
            start.setProgress(500);
            end.setProgress(1500);
            songs.findViewById(R.id.btn_song_done).performClick();
            sound = soundTrack();
        } finally {
            mp3.delete();
        }
        // The part, 500 to 1500 ms, is half tone and half silence, and starts again after its second.
        assertTrue(loud(sound, 100, 450) && !loud(sound, 650, 950) && loud(sound, 1100, 1450));
    }

    /** Makes the video and gives its sound track, which lasts as long as the pictures. */
    private ByteBuffer soundTrack() throws Exception {
        startVideo();
        waitFor(() -> !results.isEmpty());
        assertEquals(AppUtils.ACTION_FINISH_CREATE, results.get(0).getAction());
        FileChannelWrapper in = NIOUtils.readableChannel(new File(results.get(0).getStringExtra(AppUtils.EXTRA_PATH)));
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
        DemuxerTrack audio = demuxer.getAudioTracks().get(0);
        // The sound must last as long as the pictures, within 0.05 s.
        assertEquals(demuxer.getVideoTrack().getMeta().getTotalDuration(), audio.getMeta().getTotalDuration(), 0.05);
        // The bytes are little-endian to match 16-bit samples. 400000 bytes hold 3 s at 44.1 kHz
        // mono (264600 bytes), and longer sound would overflow with a BufferOverflowException.
        ByteBuffer sound = ByteBuffer.allocate(400000).order(ByteOrder.LITTLE_ENDIAN);
        // Every packet's bytes are joined as they are, so the track is read as raw 16-bit PCM. The
        // buffer is not flipped, so callers read it with absolute getShort and its position is the
        // byte count.
        for (Packet packet = audio.nextFrame(); packet != null; packet = audio.nextFrame()) {
            sound.put(packet.getData());
        }
        in.close();
        return sound;
    }

    /** Whether the 44.1 kHz mono sound is loud from ms to ms. */
    private static boolean loud(ByteBuffer sound, int from, int to) {
        double sum = 0;
        // Milliseconds become sample indices at 44.1 samples per ms. For example, from = 100 gives
        // 100 * 441 / 10 = 4410.
        for (int i = from * 441 / 10; i < to * 441 / 10; i++) {
            sum += Math.pow(sound.getShort(2 * i), 2);
        }
        // This is the RMS over the window. A value above 1000, out of a full scale of 32767,
        // counts as loud, and silence stays near 0.
        return Math.sqrt(sum / ((to - from) * 44.1)) > 1000;
    }

    @Test
    public void cancellingDeletesThePartialVideo() throws Exception {
        pickPhotos(3);
        // 8 s per photo makes a 24 s video at 320x192, long enough that it is still encoding when
        // cancel is clicked.
        app.setImageDuration(8f);
        MyApplication.videoWidth = 320;
        MyApplication.videoHeight = 192;
        startVideo();
        ActivityController<ProgressActivity> screen = Robolectric.buildActivity(ProgressActivity.class).setup();
        final ProgressBar bar = screen.get().findViewById(R.id.progress_bar);
        waitFor(() -> bar.getProgress() > 0);
        screen.get().findViewById(R.id.progress_cancel).performClick();
        waitFor(() -> !results.isEmpty());

        assertEquals(AppUtils.ACTION_FAIL_STOP_SERVICE, results.get(0).getAction());
        // The output folder must list exactly what it held before, so the partial video is gone.
        // The screen must also finish without opening the studio.
        assertEquals(before, Arrays.asList(StorageFolders.OUTPUT_DIR.list()));
        assertTrue(screen.get().isFinishing());
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void aNewThemeRebuildsTheFramesForItOnly() throws Exception {
        pickPhotos(4);
        ServiceController<ImageCreatorService> service = Robolectric.buildService(ImageCreatorService.class,
                new Intent(app, ImageCreatorService.class).putExtra("selected_theme", ThemeType.FADE.toString()))
                .create().startCommand(0, 1);
        // Once the FADE frames start to appear, the list is emptied while holding its monitor,
        // because frames are still being added from another thread.
        waitFor(() -> !app.videoImages.isEmpty());
        synchronized (app.videoImages) {
            app.videoImages.clear();
        }
        app.selectedTheme = ThemeType.WIPE;
        service.withIntent(new Intent(app, ImageCreatorService.class).putExtra("selected_theme",
                ThemeType.WIPE.getName())).startCommand(0, 2);
        // Four photos give three transitions of TRANSITION_FRAMES + 1 frames each, plus one last
        // frame. With 20 transition frames, for example, that is 3 * 21 + 1 = 64.
        int all = 3 * (ImageCreatorService.TRANSITION_FRAMES + 1) + 1;
        waitFor(() -> app.videoImages.size() >= all);
        // The wait gives time for any extra or leftover frames to arrive before the exact count is
        // checked.
        Thread.sleep(500);

        assertEquals(all, app.videoImages.size());
        for (String path : app.videoImages) {
            assertTrue(path, new File(path).getName().startsWith(ThemeType.WIPE.getName() + "_"));
        }
        // Halfway from the first photo to the second, the wipe shows the second on the left only.
        Bitmap middle = BitmapFactory.decodeFile(app.videoImages.get(ImageCreatorService.TRANSITION_FRAMES / 2 + 1));
        assertColor(COLORS[1], rgb(middle.getPixel(180, 240)));
        assertColor(COLORS[0], rgb(middle.getPixel(540, 240)));
        assertColor(COLORS[0], rgb(BitmapFactory.decodeFile(app.videoImages.get(0)).getPixel(360, 240)));

        // Photos 2 and 3 swapped (photo 1's transition is stale too): frames are remade from 1 on only.
        File kept = new File(app.videoImages.get(ImageCreatorService.TRANSITION_FRAMES));
        assertTrue(kept.setLastModified(1000000));
        Collections.swap(app.getSelectedImages(), 2, 3);
        // minPosition = 1 with dataChanged = true tells the service to remake frames from photo 1
        // on. The wait then ends once the service has cleared dataChanged and the list is full
        // again.
        app.minPosition = 1;
        MyApplication.dataChanged = true;
        service.startCommand(0, 3);
        waitFor(() -> !MyApplication.dataChanged && app.videoImages.size() >= all);
        Thread.sleep(500);

        assertEquals(all, app.videoImages.size());
        assertEquals(1000000, kept.lastModified());
        // 2 * (TRANSITION_FRAMES + 1) is the first frame of the third block, photo index 2, which
        // after the swap is the fourth colour.
        int photo2 = 2 * (ImageCreatorService.TRANSITION_FRAMES + 1);
        assertColor(COLORS[3], rgb(BitmapFactory.decodeFile(app.videoImages.get(photo2)).getPixel(360, 240)));
        // After the partial rebuild, minPosition must be back at Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, app.minPosition);
    }

    /**
     * Gives an Android colour int the same int[] shape as rgbAt, so assertColor serves both Bitmap
     * pixels and decoded video frames.
     */
    private static int[] rgb(int color) {
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }
}
