/*
 * Tests PreviewActivity end to end on four solid-colour 90x60 JPEGs, three of them selected.
 * open() goes through EditImageActivity's Done, which starts the preview for result. makeFrames
 * then runs the ImageCreatorService starts the preview queued, waits on the service's looper and
 * restarts the preview so playback begins at its first frame. play advances the main looper's
 * clock by the frames since its last call and returns the preview ImageView's bitmap, and
 * assertPlays checks its centre colour. save goes through the resolution menu, CreateVideoService
 * and ProgressActivity, and the MP4 is read back with jcodec; the finish or failure broadcasts
 * land in made.
 */
package com.ralviria.foldergallery.activity;

import static com.ralviria.foldergallery.HostDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralviria.foldergallery.HostDevice;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.data.ImageItem;
import com.ralviria.foldergallery.service.CreateVideoService;
import com.ralviria.foldergallery.service.ImageCreatorService;
import com.ralviria.foldergallery.util.AppUtils;
import com.slideshow.theme.model.ThemeType;
import com.videomaker.photovideos.pro.R;

import org.jcodec.codecs.wav.WavHeader;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The preview as EditImageActivity's Done opens it, on three photos of one colour each. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /**
     * Both the photos' folder and the album name the picker lists for them.
     */
    private static final File DIR = new File(HostDevice.STORAGE, "PreviewActivityTest");
    /**
     * In every pair of colours at least one channel differs by 160, far beyond assertColor's
     * tolerance of 15, so JPEG loss and scaling cannot make one photo pass for another.
     */
    private static final int[] COLORS = {Color.rgb(200, 40, 40), Color.rgb(40, 200, 40), Color.rgb(40, 40, 200),
            Color.rgb(200, 200, 40)};

    private MyApplication app;
    private ActivityController<PreviewActivity> controller;
    private PreviewActivity preview;
    private EditImageActivity grid;
    private ServiceController<ImageCreatorService> creator;
    private ProgressActivity progress;
    /**
     * played is the frame count play treats as already shown, set to 1 by makeFrames; starts
     * numbers every service start in a test, because one service instance receives them all.
     */
    private int played, starts;
    private final List<String> photos = new ArrayList<>();
    /**
     * Finish and failure broadcasts from the video service; tearDown deletes every path they
     * carry.
     */
    private final List<Intent> made = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        HostDevice.prepare(app, true);
        // The chosen theme and frame are static, so they are put back to the first of each before
        // every test.
        PreviewActivity.selectedThemePosition = 0;
        PreviewActivity.selectedFramePosition = 0;
        MyApplication.dataChanged = false;
        for (int i = 0; i < 4; i++) {
            photos.add(HostDevice.photo(DIR, "photo" + i + ".jpg", COLORS[i], 90, 60));
        }
        for (int i = 0; i < 3; i++) {
            app.addSelectedImage(new ImageItem(photos.get(i), DIR.getName()));
        }
        // Registered before any save, so the broadcast that ends making a video cannot be missed.
        HostDevice.listen(app, made, AppUtils.ACTION_FINISH_CREATE, AppUtils.ACTION_FAIL_STOP_SERVICE);
    }

    @After
    public void tearDown() {
        HostDevice.delete(DIR);
        for (Intent intent : made) {
            // String.valueOf turns a broadcast without a path into the text null, so the File
            // constructor never gets a null.
            HostDevice.delete(new File(String.valueOf(intent.getStringExtra(AppUtils.EXTRA_PATH))));
        }
        // A save at another choice (choice 3 makes a 540-wide video) may change the static size,
        // so the next test starts again at 720x480.
        MyApplication.videoWidth = 720;
        MyApplication.videoHeight = 480;
    }

    /** EditImageActivity's Done opens the preview; the frames it asks for are made. */
    private void open() throws Exception {
        grid = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        openFromGrid();
    }

    private void openFromGrid() throws Exception {
        ((Toolbar) grid.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_done, 0);
        ShadowActivity.IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
        // The grid must start the preview for a result, with request code 9.
        assertEquals(9, started.requestCode);
        controller = Robolectric.buildActivity(PreviewActivity.class, started.intent).setup();
        preview = controller.get();
        // Three photos are selected, so frames for three photos are expected.
        makeFrames(3);
    }

    /**
     * Runs the ImageCreatorService starts asked for (one service, as on a device) until the photos' frames are
     * made, then leaves the preview and comes back, so that it plays them from the first (shown at once).
     */
    private void makeFrames(final int count) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes only the leading ImageCreatorService starts and stops at the first start of any
        // other service, leaving it queued.
        for (Intent intent; (intent = shadowOf(app).peekNextStartedService()) != null
                && intent.getComponent().getClassName().equals(ImageCreatorService.class.getName()); ) {
            shadowOf(app).getNextStartedService();
            // One controller is reused through withIntent, so every start reaches the same service
            // instance with start ids rising from 1.
            creator = creator == null ? Robolectric.buildService(ImageCreatorService.class, intent).create()
                    : creator.withIntent(intent);
            creator.startCommand(0, ++starts);
        }
        // Waits on the service's own thread until the starts are handled, then lets the screen settle.
        shadowOf((Looper) ReflectionHelpers.getField(creator.get(), "mServiceLooper")).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // Expects one frame per photo plus TRANSITION_FRAMES between each neighbouring pair: for
        // three photos, 3 + 2 * TRANSITION_FRAMES.
        assertEquals(count + (count - 1) * ImageCreatorService.TRANSITION_FRAMES, app.videoImages.size());
        // Leaving and returning makes the preview play from the first frame; then the looper is
        // idled so that frame is shown.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        played = 1;
    }

    /** Plays on (30 frames a second) until the given frame of the slideshow is shown and gives the picture. */
    private Bitmap play(int frame) {
        // With 30 frames a second and integer division each frame is 33 ms: after makeFrames,
        // play(10) idles 33 * (11 - 1) = 330 ms and then sets played to 11.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / AppUtils.DEFAULT_FPS * (frame + 1 - played)));
        played = frame + 1;
        return ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
    }

    private void assertPlays(int frame, int color) {
        Bitmap picture = play(frame);
        // The centre pixel is read because it lies inside the photo in both halves of a wipe and
        // away from any frame border.
        assertColor(color, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    private static void assertColor(int expected, int actual) {
        // Each channel must be within 15 of the expected one; a failure reports the actual colour
        // in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }

    /**
     * Measures and lays out the list at exactly 2000x2000 pixels, enough room for the rows the
     * tests reach to get bound view holders.
     */
    private static RecyclerView laidOut(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 2000, 2000);
        return view;
    }

    /**
     * Switches the preview's pager to the page holding the list, idles so the page is attached,
     * then gives the row at the position.
     */
    private View item(int page, int list, int position) {
        ((ViewPager) preview.findViewById(R.id.preview_pager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return laidOut(preview, list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Save, the resolution menu's item at choice, then the video service runs under ProgressActivity. */
    private File save(int choice) throws Exception {
        preview.findViewById(R.id.btn_preview_save).performClick();
        // The resolution choices are a popup list; the item view for the choice is made through
        // the adapter so the click carries a real row view.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getAdapter().getView(choice, null, menu), choice, choice);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CreateVideoService.class.getName(), service.getComponent().getClassName());
        Intent screen = shadowOf(preview).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), screen.getComponent().getClassName());
        // Saving is expected to finish the preview once the service and ProgressActivity are
        // started.
        assertTrue(preview.isFinishing());
        // The video service is run by hand with start id 1, as the started-service queue only
        // records the intent.
        Robolectric.buildService(CreateVideoService.class, service).create().startCommand(0, 1);
        progress = Robolectric.buildActivity(ProgressActivity.class, screen).setup().get();
        final ProgressBar bar = progress.findViewById(R.id.progress_bar);
        // The first wait ends on progress or on a broadcast; made still being empty then proves
        // the bar moved before the video was finished.
        waitFor(() -> bar.getProgress() > 0 || !made.isEmpty());
        assertTrue(made.isEmpty());
        waitFor(() -> !made.isEmpty());
        assertEquals(AppUtils.ACTION_FINISH_CREATE, made.get(0).getAction());
        // The video's path comes from the finish broadcast's EXTRA_PATH.
        return new File(made.get(0).getStringExtra(AppUtils.EXTRA_PATH));
    }

    @Test
    public void openingMakesTheFirstThemesFramesAndPlaysThroughThePhotos() throws Exception {
        open();

        for (String path : app.videoImages) {
            // Each frame file's name must start with the first theme's name and an underscore.
            assertTrue(path, new File(path).getName().startsWith(ThemeType.values()[0].getName() + "_"));
        }
        // Two seconds (60 frames) a photo, the last half second of each its transition to the next.
        assertPlays(10, COLORS[0]);
        // Frames 70 and 130 fall before the transitions of photos 1 and 2; frame 190 lies past the
        // 180 frames of three photos, so playback is expected to have looped to photo 0.
        assertPlays(70, COLORS[1]);
        assertPlays(130, COLORS[2]);
        assertPlays(190, COLORS[0]);
        preview.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    @Test
    public void anotherThemeMakesItsFramesInstead() throws Exception {
        open();
        // Page 0 of the pager holds the themes; the row at WIPE's ordinal is tapped, and the new
        // theme asks for fresh frames, so makeFrames runs again.
        item(0, R.id.rv_themes, ThemeType.WIPE.ordinal()).findViewById(R.id.clickableView).performClick();
        makeFrames(3);

        for (String path : app.videoImages) {
            assertTrue(path, new File(path).getName().startsWith(ThemeType.WIPE.getName() + "_"));
        }
        // Halfway through the first transition the wipe shows the second photo on the left only.
        Bitmap picture = play(60 - ImageCreatorService.TRANSITION_FRAMES + ImageCreatorService.TRANSITION_FRAMES / 2);
        // The left quarter shows the incoming second photo and the right quarter still the first.
        assertColor(COLORS[1], picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2));
        assertColor(COLORS[0], picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 2));
    }

    @Test
    public void anotherFrameIsShownOverThePlayingPicture() throws Exception {
        open();
        // Page 3 holds the frames; picking the second one is expected to select drawable fr22.
        item(3, R.id.rvFrame, 1).findViewById(R.id.ivThumb).performClick();
        assertPlays(70, COLORS[1]);

        ImageView frame = preview.findViewById(R.id.iv_preview_frame);
        Bitmap art = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertEquals(R.drawable.fr22, preview.getFrameId());
        View screen = (View) frame.getParent();
        // The frame's parent is drawn into a bitmap, so the pixels checked are those of picture
        // and frame together.
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        // The frame's border covers the picture; through its open middle the second photo plays.
        float[] points = {5, 5, art.getWidth() / 2f, art.getHeight() / 2f};
        // The ImageView's image matrix maps art coordinates to screen coordinates: art pixel (5,5)
        // lands on the border, and the art's centre lands on the playing picture.
        frame.getImageMatrix().mapPoints(points);
        assertEquals(art.getPixel(5, 5), shown.getPixel((int) points[0], (int) points[1]));
        assertColor(COLORS[1], shown.getPixel((int) points[2], (int) points[3]));
    }

    @Test
    public void threeSecondsMakeEachPhotoLastThreeSeconds() throws Exception {
        open();
        // Page 2 holds the durations, and position 4 is expected to set 3 seconds; playback is
        // then treated as restarted, hence played back at 1.
        item(2, R.id.rv_time, 4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        played = 1;

        assertEquals(3f, app.getImageDuration(), 0);
        // At 90 frames a photo, frame 70 is in photo 0, frame 100 in photo 1 (90 to 179) and frame
        // 190 in photo 2 (180 to 269).
        assertPlays(2 * 30 + 10, COLORS[0]);
        assertPlays(3 * 30 + 10, COLORS[1]);
        assertPlays(6 * 30 + 10, COLORS[2]);
    }

    @Test
    public void theSongChosenWithItsPartIsPlayedAndGoesIntoTheVideo() throws Exception {
        // One second of a 440 Hz sine at 8000 samples a second, 16-bit mono little-endian, kept in
        // tone for the comparisons below and written as a WAV through jcodec.
        short[] tone = new short[8000];
        ByteBuffer pcm = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            pcm.putShort(tone[i]);
        }
        pcm.flip();
        File wav = new File(DIR, "tone.wav");
        FileChannelWrapper out = NIOUtils.writableChannel(wav);
        WavHeader.createWavHeader(AudioFormat.MONO_S16_LE(8000), tone.length).write(out);
        out.write(pcm);
        out.close();
        // ShadowMediaPlayer needs info for each data source: a 1000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded, so the one the preview plays last can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // One second a photo makes the three-photo video 3 seconds long, the audio duration
        // checked below.
        app.setImageDuration(1f);
        open();

        preview.findViewById(R.id.view_music).performClick();
        ShadowActivity.IntentForResult started = shadowOf(preview).getNextStartedActivityForResult();
        // The preview is paused while the song screen is in front, then resumed once it is done,
        // as Android would do.
        controller.pause();
        SongEditActivity songs = Robolectric.buildActivity(SongEditActivity.class, started.intent).setup().get();
        ListView list = songs.findViewById(R.id.lv_songs);
        int position = 0;
        // Finds the row whose item is tone, the WAV's name without extension.
        while (!"tone".equals(list.getAdapter().getItem(position))) {
            position++;
        }
        list.performItemClick(null, position, position);
        ((SeekBar) songs.findViewById(R.id.sb_song_start)).setProgress(250);
        ((SeekBar) songs.findViewById(R.id.sb_song_end)).setProgress(750);
        songs.findViewById(R.id.btn_song_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        controller.resume();

        // The preview plays the song's part, 250 to 750 ms, over and over.
        MediaPlayer playing = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(wav.getPath()), shadowOf(playing).getDataSource());
        // Over 40 frames, about 1.3 s, the position must stay between 250 and 750 ms, allowing up
        // to two frame steps past the end before the part starts over.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / AppUtils.DEFAULT_FPS));
            int at = playing.getCurrentPosition();
            assertTrue(String.valueOf(at), at >= 250 && at < 750 + 2 * 1000 / AppUtils.DEFAULT_FPS);
        }

        // Resolution choice 3 is expected to make a 540-wide video.
        File video = save(3);
        FileChannelWrapper in = NIOUtils.readableChannel(video);
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
        assertEquals(540, demuxer.getVideoTrack().getMeta().getVideoCodecMeta().getSize().getWidth());
        DemuxerTrack audio = demuxer.getAudioTracks().get(0);
        assertEquals(3.0, audio.getMeta().getTotalDuration(), 0.05);
        Packet first = audio.nextFrame();
        in.close();
        ByteBuffer sound = first.getData().order(ByteOrder.LITTLE_ENDIAN);
        // The part starts at sample 2000, 250 ms at 8000 samples a second, and lasts 4000 samples;
        // sample 4000 of the first packet matching tone[2000] shows the part repeating in the
        // audio.
        for (int i : new int[]{0, 1, 3999, 4000}) {
            assertEquals(tone[2000 + i % 4000], sound.getShort(2 * i));
        }
    }

    @Test
    public void thePhotosScreenAndThePickerComeBackWithTheirChanges() throws Exception {
        open();
        preview.findViewById(R.id.btn_edit_photos).performClick();
        ShadowActivity.IntentForResult started = shadowOf(preview).getNextStartedActivityForResult();
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, started.intent).setup().get();
        // Removes photo 1 on the photos screen; that screen's list is laid out by hand so the row
        // exists.
        laidOut(edit, R.id.rvVideoAlbum).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivRemove).performClick();
        ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_done, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result is delivered to the preview by hand; two photos remain, so frames for two are
        // made.
        shadowOf(preview).receiveResult(started.intent, Activity.RESULT_OK, null);
        makeFrames(2);
        assertPlays(10, COLORS[0]);
        // With photo 1 gone, the second photo shown is photo 2.
        assertPlays(70, COLORS[2]);

        preview.findViewById(R.id.btn_add_photos).performClick();
        started = shadowOf(preview).getNextStartedActivityForResult();
        // Adds photo 3 through the picker; it becomes the third photo, shown around frame 130.
        assertEquals(Activity.RESULT_OK, shadowOf(pick(started.intent, 3)).getResultCode());
        shadowOf(preview).receiveResult(started.intent, Activity.RESULT_OK, null);
        makeFrames(3);
        assertPlays(130, COLORS[3]);
    }

    /** The picker opened by the intent: the test's album, the given photos picked in turn, then Done. */
    private SelectImageActivity pick(Intent intent, int... picked) throws Exception {
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
        RecyclerView albums = laidOut(picker, R.id.rvAlbum);
        // Taps the album row titled with the test folder's name.
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            if (DIR.getName().equals(((TextView) row.findViewById(R.id.textView1)).getText().toString())) {
                row.findViewById(R.id.clickableView).performClick();
            }
        }
        RecyclerView images = laidOut(picker, R.id.rvImageAlbum);
        for (int photo : picked) {
            int at = 0;
            // Finds a photo's grid position by its path in the app's album list, which the grid is
            // expected to follow in order.
            while (!photos.get(photo).equals(app.getImagesByAlbum(DIR.getName()).get(at).imagePath)) {
                at++;
            }
            View cell = images.findViewHolderForAdapterPosition(at).itemView;
            final ImageView thumb = cell.findViewById(R.id.imageView1);
            // Waits until the thumbnail holds a bitmap before tapping the cell.
            waitFor(() -> AppUtils.hasBitmap(thumb));
            cell.findViewById(R.id.clickableView).performClick();
        }
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        return picker;
    }

    @Test
    public void aNewSlideshowPlaysItsOwnPhotos() throws Exception {
        open();
        // Later in the same run, home's Create video: the picker starts anew, then the grid and the preview.
        pick(new Intent(app, SelectImageActivity.class), 3, 1, 2);
        open();
        assertPlays(10, COLORS[3]);
    }

    @Test
    public void aPhotoChangedInTheEditorPlaysChanged() throws Exception {
        open();
        // Back to the grid, the first photo through the editor's Mono filter and Save, then Done again.
        preview.onBackPressed();
        laidOut(grid, R.id.rvVideoAlbum).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewById(R.id.button_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // findViewsWithText appends to the list, so after the second search Apply's view is at
        // index 1 and Mono's stays at index 0.
        ArrayList<View> found = new ArrayList<>();
        grid.findViewById(R.id.view_add_fragment_edit).findViewsWithText(found, "Mono", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        grid.findViewById(R.id.view_add_fragment_edit).findViewsWithText(found, "Apply", View.FIND_VIEWS_WITH_TEXT);
        found.get(1).performClick();
        ImageView photo = grid.findViewById(R.id.image_bg);
        // The bitmap shown before the filter; the wait ends when the ImageView shows a different
        // bitmap object.
        Bitmap red = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap() != red);
        grid.findViewById(R.id.btn_save).performClick();
        // Save is expected to give the first selected photo a new path; that new file is marked to
        // be deleted when the JVM exits.
        waitFor(() -> !photos.get(0).equals(app.getSelectedImages().get(0).getPath()));
        new File(app.getSelectedImages().get(0).getPath()).deleteOnExit();
        openFromGrid();

        // Pixel (360, 240) is the centre of a 720x480 picture; grey means all three channels are
        // close to the green one.
        int grey = play(10).getPixel(360, 240);
        assertColor(Color.rgb(Color.green(grey), Color.green(grey), Color.green(grey)), grey);
    }

    @Test
    public void saveAt480pMakesTheVideoShowsProgressAndTheStudioListsIt() throws Exception {
        // One second a photo gives 90 frames for three photos at 30 frames a second, the count the
        // timing line prints.
        app.setImageDuration(1f);
        open();
        long start = System.currentTimeMillis();
        File video = save(2);
        System.out.println("480p: 90 frames at 720x480 in " + (System.currentTimeMillis() - start) + " ms");

        FileChannelWrapper in = NIOUtils.readableChannel(video);
        Size size = MP4Demuxer.createMP4Demuxer(in).getVideoTrack().getMeta().getVideoCodecMeta().getSize();
        in.close();
        assertEquals(720, size.getWidth());
        assertEquals(480, size.getHeight());
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class,
                shadowOf(progress).getNextStartedActivity()).setup().get();
        // The studio's list fills in later, so the test waits for at least one entry before laying
        // it out.
        waitFor(() -> ((RecyclerView) studio.findViewById(R.id.rvVideoAlbum)).getAdapter().getItemCount() > 0);
        RecyclerView list = laidOut(studio, R.id.rvVideoAlbum);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The row is matched by its shown name plus .mp4, and its size text must start with
            // 720x480.
            if (video.getName().equals(((TextView) child.findViewById(R.id.name_song)).getText() + ".mp4")) {
                row = child;
            }
        }
        assertTrue(((TextView) row.findViewById(R.id.tv_size)).getText().toString().startsWith("720x480"));
    }
}
