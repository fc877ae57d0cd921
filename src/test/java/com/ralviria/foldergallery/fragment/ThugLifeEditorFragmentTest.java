/*
 * Drives the photo editor fragment under Robolectric. setUp puts two photos in the app's
 * selection, one carrying an EXIF rotate-90 tag, then starts EditImageActivity and taps the edit
 * icon of the second grid row, so every test starts with the editor open on that turned photo. The
 * helpers share the activity, its fragment manager and the editor's sticker and photo views. Each
 * tap is followed by idling the main looper so that posted work has run before the asserts. The
 * tests cover stickers, filters with undo and restore, saving back into the selection, and the
 * exit dialog.
 */
package com.ralviria.foldergallery.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.foldergallery.HostDevice;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.EditImageActivity;
import com.ralviria.foldergallery.data.ImageItem;
import com.videomaker.photovideos.pro.R;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The photo editor over the grid of EditImageActivity: opening, stickers, save, undo, restore, back. */
@RunWith(RobolectricTestRunner.class)
public class ThugLifeEditorFragmentTest {
    /**
     * Scratch folder for the test photos; tearDown deletes it after each test.
     */
    private final File folder = new File(HostDevice.STORAGE, "ThugLifeEditorFragmentTest");
    private MyApplication app;
    private EditImageActivity activity;
    private FragmentManager fm;
    private StickerView stickers;
    /**
     * The editor's background image view; shown() reads its bitmap, which stickers drawn on the
     * separate StickerView do not change.
     */
    private ImageView photo;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        HostDevice.prepare(app, true);
        // These two flags are static, so they are set here to stop a value left by an earlier test
        // from changing how the activity starts.
        MyApplication.isEditMode = false;
        MyApplication.dataChanged = false;
        // Row 0 is a plain 60x40 green photo, and the save test expects its path to stay
        // unchanged.
        app.addSelectedImage(new ImageItem(HostDevice.photo(folder, "a.jpg", Color.GREEN, 60, 40), folder.getName()));
        // A landscape shot taken with the camera turned: its EXIF says turn it 90 degrees.
        String turned = HostDevice.photo(folder, "b.jpg", Color.BLUE, 200, 100);
        // The orientation tag is written into the file itself; the stored pixels stay 200 wide and
        // 100 high, so the editor has to apply the tag to show the photo upright.
        ExifInterface exif = new ExifInterface(turned);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        app.addSelectedImage(new ImageItem(turned, folder.getName()));
        // setup() runs the activity through create, start and resume; idling afterwards lets the
        // grid bind its rows before one of them is tapped.
        activity = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
        idle();
        RecyclerView grid = activity.findViewById(R.id.rvVideoAlbum);
        // Position 1 is the turned photo b.jpg, so every test edits a picture that must be rotated
        // before it is shown.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_edit).performClick();
        idle();
        stickers = activity.findViewById(R.id.sticker_view);
        photo = activity.findViewById(R.id.image_bg);
    }

    @After
    public void tearDown() {
        HostDevice.delete(folder);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a view of the activity and then runs whatever that tap posted to the main looper.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the bitmap currently set on the photo view; a different bitmap object means the
     * photo was replaced.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    /** Sticker, the first set, its first sticker. */
    private Sticker addSticker() {
        // Opens the sticker picker. The asserts pin the layout this helper relies on: six sets,
        // and 39 stickers in the first set.
        click(R.id.button_sticker);
        RecyclerView sets = activity.findViewById(R.id.sticker_rview);
        assertEquals(6, sets.getAdapter().getItemCount());
        sets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_icon_sticker).performClick();
        idle();
        GridView set = activity.findViewById(R.id.sticker_gridview);
        assertEquals(39, set.getAdapter().getCount());
        // getChildAt(0) is the first laid-out cell of the grid, which is its first sticker while
        // the grid is not scrolled.
        set.getChildAt(0).findViewById(R.id.img_icon).performClick();
        idle();
        assertEquals(1, stickers.getStickerCount());
        return stickers.getSticker(0);
    }

    /** Runs the filter called name from the editor's Filter screen and waits for its result. */
    private void filter(String name) throws InterruptedException {
        // Kept so that the wait below can detect, by object identity, when the filter's result
        // replaces the bitmap.
        Bitmap before = shown();
        click(R.id.button_filter);
        View screen = fm.findFragmentById(R.id.view_add_fragment_edit).getView();
        ArrayList<View> found = new ArrayList<>();
        // Both searches append to one list, so index 0 is the first view carrying the filter's
        // name and index 1 is the Apply view; this holds only while the name matches exactly one
        // view. The name label's parent is the view tapped to pick the filter.
        screen.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        screen.findViewsWithText(found, "Apply", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        found.get(1).performClick();
        // Sleeping between idles gives work on other threads time to post its result. After 100
        // rounds, about 2 s, the loop stops without failing, and the caller's asserts then report
        // a missing result.
        for (int i = 0; i < 100 && shown() == before; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private void touch(float[]... points) {
        // Sends one gesture: DOWN at the first point, MOVE at each later point and UP at the last
        // point, with event times 300 ms apart. Three points give DOWN p0, MOVE p1, MOVE p2, UP
        // p2. With one point, i=1 reuses point 0, so the gesture is a tap.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] p = points[Math.min(i, points.length - 1)];
            stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 * i, action, p[0], p[1], 0));
        }
        idle();
    }

    /** A corner of the sticker as shown (dx, dy = -1 or 1), found from its centre and its scale. */
    private static float[] corner(Sticker sticker, float half, int dx, int dy) {
        // mapRadius applies the sticker's current scale to half, so the corner follows the sticker
        // after it has been moved, scaled or flipped.
        PointF c = sticker.getMappedCenterPoint();
        float r = sticker.getMatrix().mapRadius(half);
        return new float[]{c.x + dx * r, c.y + dy * r};
    }

    /**
     * Returns the latest dialog shown anywhere, cast to the support AlertDialog.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void editIconOpensTheEditorOverTheGridWithThePhotoUpright() {
        // The stored 200x100 photo must appear as 100x200, with its EXIF rotation applied.
        assertTrue(fm.findFragmentById(R.id.view_add_fragment_edit) instanceof ThugLifeEditorFragment);
        assertEquals(100, shown().getWidth());
        assertEquals(200, shown().getHeight());
        assertNear(Color.BLUE, shown().getPixel(50, 100));
    }

    @Test
    public void aStickerFromASetGoesOnThePhotoAndCanBeMovedScaledFlippedFadedAndDeleted() {
        Sticker sticker = addSticker();
        assertTrue(fm.findFragmentById(R.id.view_add_fragment_edit) instanceof ThugLifeEditorFragment);
        // This is half the sticker's side in its own units, on the assumption that the sticker
        // first appears with a half-side of a quarter of the view's shorter side. For example, a
        // 400x600 view at scale 0.5 gives 400 / 4 / 0.5 = 200, and corner() maps that back to 100
        // px.
        float half = Math.min(stickers.getWidth(), stickers.getHeight()) / 4f / sticker.getMatrix().mapRadius(1);
        PointF start = sticker.getMappedCenterPoint();
        assertEquals(stickers.getWidth() / 2f, start.x, 1);
        assertEquals(stickers.getHeight() / 2f, start.y, 1);

        // A drag started at the centre must move the sticker by the drag's 20 px.
        touch(new float[]{start.x, start.y}, new float[]{start.x + 10, start.y}, new float[]{start.x + 20, start.y});
        assertEquals(start.x + 20, sticker.getMappedCenterPoint().x, 1);

        float scale = sticker.getMatrix().mapRadius(1);
        // Dragging the bottom-right corner 20 px outward on both axes must enlarge the sticker by
        // more than 30 %.
        float[] grip = corner(sticker, half, 1, 1);
        touch(grip, new float[]{grip[0] + 10, grip[1] + 10}, new float[]{grip[0] + 20, grip[1] + 20});
        assertTrue(sticker.getMatrix().mapRadius(1) > scale * 1.3f);

        float[] values = new float[9];
        // A tap on the top-right corner mirrors the sticker horizontally, which makes the matrix's
        // x scale negative.
        float[] flip = corner(sticker, half, 1, -1);
        touch(flip);
        sticker.getMatrix().getValues(values);
        assertTrue(values[Matrix.MSCALE_X] < 0);

        click(R.id.button_thug_life);
        View slider = activity.findViewById(R.id.btn_seek_bar);
        // A tap a quarter of the way along the slider must leave the sticker less than half
        // opaque.
        float[] quarter = {slider.getWidth() / 4f, slider.getHeight() / 2f};
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, quarter[0], quarter[1], 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, quarter[0], quarter[1], 0));
        assertTrue(sticker.getAlpha() < 128);

        // A tap on the top-left corner must remove the sticker.
        float[] close = corner(sticker, half, -1, -1);
        touch(close);
        assertEquals(0, stickers.getStickerCount());
    }

    @Test
    public void saveWritesThePhotoWithItsStickersIntoTheGridSlotAndClosesTheEditor() throws Exception {
        addSticker();
        // The selection entry before saving; the wait below ends when the save replaces it with a
        // new object.
        ImageItem edited = app.getSelectedImages().get(1);
        click(R.id.btn_save);
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // Allows up to 100 rounds of 20 ms for the save to finish on other threads and post back.
        for (int i = 0; i < 100 && app.getSelectedImages().get(1) == edited; i++) {
            Thread.sleep(20);
            idle();
        }
        File saved = new File(app.getSelectedImages().get(1).getPath());
        try {
            // The saved copy must be a new JPEG outside the source folder, and the other selected
            // photo must keep its path.
            assertTrue(saved.getName().endsWith(".jpg") && !saved.getParent().equals(folder.getPath()));
            assertEquals(folder.getPath() + "/a.jpg", app.getSelectedImages().get(0).getPath());
            Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
            assertEquals(100, picture.getWidth());
            assertEquals(200, picture.getHeight());
            // Pixel (5,5) lies outside the sticker and keeps the photo's blue. The centre, under
            // the sticker, must show this non-blue colour, so the sticker was drawn into the
            // upright saved picture.
            assertNear(Color.BLUE, picture.getPixel(5, 5));
            assertNear(0xfff24424, picture.getPixel(50, 100));
            // Saving also closes the editor, leaving no back stack entries and nothing in its
            // container.
            assertEquals(0, fm.getBackStackEntryCount());
            assertNull(fm.findFragmentById(R.id.view_add_fragment_edit));
        } finally {
            // Deleted even when an assert fails, because the file lies outside the folder that
            // tearDown removes.
            saved.delete();
        }
    }

    private static void assertNear(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) with a tolerance of 12 each,
        // and ignores alpha. For example, a blue byte of 0xf5 still matches 0xff (difference 10),
        // while 0xf0 does not (difference 15).
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 12);
        }
    }

    @Test
    public void undoPutsBackThePictureBeforeTheLastEffectAndRestorePutsBackTheOriginal() throws Exception {
        addSticker();
        // The sticker stays on the StickerView, but shown() reads only the photo view, so the
        // centre pixel reflects the filters alone.
        filter("Mono");
        int mono = shown().getPixel(50, 100);
        assertNotEquals(Color.BLUE, mono);
        filter("Invert");
        assertNotEquals(mono, shown().getPixel(50, 100));
        // One undo removes the Invert result and brings back the Mono result.
        click(R.id.btn_repeat);
        assertNear(mono, shown().getPixel(50, 100));

        // This button asks for confirmation first; accepting must bring back the original blue
        // photo and clear the stickers.
        click(R.id.btn_syn);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNear(Color.BLUE, shown().getPixel(50, 100));
        assertEquals(0, stickers.getStickerCount());
    }

    @Test
    public void backAsksBeforeLeavingTheEditor() {
        // The editor's own back button asks with the exit message, and declining must keep the
        // editor open.
        click(R.id.btn_back);
        assertEquals(activity.getString(R.string.do_you_want_exit),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(fm.findFragmentById(R.id.view_add_fragment_edit) instanceof ThugLifeEditorFragment);

        // The system back path must ask the same way, and accepting removes the editor.
        activity.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(fm.findFragmentById(R.id.view_add_fragment_edit));
    }
}
