/*
 * Robolectric tests of the photo editor's effects, opened from the edit icon of the only selected
 * photo, a 200x100 picture in four coloured quarters. Each test presses tool buttons and reads the
 * bitmap shown in image_bg. It compares the colour at each quarter's centre with the expected one,
 * usually also pressing undo to check that the previous picture returns. Effect screens are found
 * as the fragment in view_add_fragment_edit. idle advances the looper clock 300 ms so delayed
 * posts run, and sleepAndIdle gives worker threads time before running what they posted.
 */
package com.ralviria.foldergallery.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralviria.foldergallery.HostDevice;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.EditImageActivity;
import com.ralviria.foldergallery.data.ImageItem;
import com.videomaker.photovideos.pro.R;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The photo editor's effects, run from the edit icon of a photo in EditImageActivity. */
@RunWith(RobolectricTestRunner.class)
public class EditorEffectsTest {
    /**
     * Channels of 30 and 120 keep results in range. For example, brightening by 102 gives at most
     * 222, and inverting gives 135 and 225.
     */
    private static final int RED = Color.rgb(120, 30, 30), GREEN = Color.rgb(30, 120, 30),
            BLUE = Color.rgb(30, 30, 120), YELLOW = Color.rgb(120, 120, 30);
    private final File folder = new File(HostDevice.STORAGE, "EditorEffectsTest");
    private ActivityController<EditImageActivity> controller;
    private EditImageActivity activity;

    @Before
    public void setUp() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        HostDevice.prepare(app, true);
        // isEditMode is static, so it is reset because one test's value would otherwise carry into
        // the next.
        MyApplication.isEditMode = false;
        // a 200x100 photo in four quarters: red, green over blue, yellow
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        int[] colors = {RED, GREEN, BLUE, YELLOW};
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 200; x++) {
                // The index is (y / 50) * 2 + x / 100. For example, (150, 70) gives 1 * 2 + 1 = 3,
                // which is yellow, so the order is top-left, top-right, bottom-left, bottom-right.
                photo.setPixel(x, y, colors[(y / 50) * 2 + x / 100]);
            }
        }
        folder.mkdirs();
        File file = new File(folder, "quarters.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.getSelectedImages().clear();
        app.getSelectedImages().add(new ImageItem(file.getPath(), folder.getName()));
        controller = Robolectric.buildActivity(EditImageActivity.class).setup();
        activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.rvVideoAlbum);
        idle();
        // The edit icon opens the effects editor; idling lets its transaction run.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_edit).performClick();
        idle();
    }

    @After
    public void tearDown() {
        HostDevice.delete(folder);
    }

    @Test
    public void filterChangesThePhotoAsNamedAndCancelKeepsIt() {
        Bitmap before = shown();
        click(R.id.button_filter);
        View filter = top().getView();
        filter.findViewWithTag(3).performClick(); // "Invert"
        withText(filter, "Cancel").performClick();
        idle();
        // After Cancel, the same bitmap object must still be shown, not merely an equal one.
        assertSame(before, shown());
        click(R.id.button_filter);
        filter = top().getView();
        filter.findViewWithTag(3).performClick();
        withText(filter, "Apply").performClick();
        Bitmap inverted = waitForNewPicture(before);
        // Subtracting from 0xffffff leaves each channel at 255 minus its value, so red 120 becomes
        // 135. The alpha byte comes out as 1, which assertNear ignores.
        assertQuarters(inverted, 0xffffff - RED, 0xffffff - GREEN, 0xffffff - BLUE, 0xffffff - YELLOW);
        undoGives(before);
    }

    @Test
    public void overlaysBlendAtTheSlidersMix() {
        Bitmap before = shown();
        Bitmap full = overlay(R.id.overlay_texture, 0, 100);
        undoGives(before);
        Bitmap half = overlay(R.id.overlay_texture, 0, 50);
        // At mix 50 each quarter must be the channel average of the untouched photo and the
        // mix-100 result. The two ends must also differ, or the average would prove nothing.
        for (float[] p : QUARTERS) {
            int a = at(before, p), b = at(full, p);
            assertNear(Color.rgb((Color.red(a) + Color.red(b)) / 2, (Color.green(a) + Color.green(b)) / 2,
                    (Color.blue(a) + Color.blue(b)) / 2), at(half, p));
            assertNotEquals(a, b);
        }
        undoGives(before);
        // A different overlay at the same mix must give a different colour, and the noise overlay
        // must change the photo.
        assertNotEquals(at(half, QUARTERS[0]), at(overlay(R.id.overlay_texture, 1, 50), QUARTERS[0]));
        undoGives(before);
        assertNotEquals(at(before, QUARTERS[0]), at(overlay(R.id.overlay_noise, 0, 50), QUARTERS[0]));
    }

    @Test
    public void flareIsDrawnOverThePhotoAtItsOpacity() throws Exception {
        Bitmap before = shown();
        click(R.id.button_flare);
        View flares = top().getView();
        ((SeekBar) flares.findViewById(R.id.flares_seekbar)).setProgress(50);
        // Item 1 of the list is expected to be the asset flares/2.png loaded below.
        item(flares, R.id.flares_rview, 1).performClick();
        idle();
        click(R.id.btn_flares_save);
        Bitmap flare;
        try (InputStream in = activity.getAssets().open("flares/2.png")) {
            flare = BitmapFactory.decodeStream(in);
        }
        for (float[] p : QUARTERS) {
            // The flare is sampled at the same relative position, so it is expected to be
            // stretched over the whole photo.
            int f = flare.getPixel((int) (p[0] * flare.getWidth()), (int) (p[1] * flare.getHeight()));
            int s = at(before, p);
            // Slider 50 gives alpha 50 * 255 / 100 = 127 in integer maths. The blend factor a is
            // the flare pixel's own alpha times 127, both over 255.
            float a = Color.alpha(f) / 255f * (50 * 255 / 100) / 255f;
            assertNear(Color.rgb(Math.round(Color.red(s) * (1 - a) + Color.red(f) * a),
                    Math.round(Color.green(s) * (1 - a) + Color.green(f) * a),
                    Math.round(Color.blue(s) * (1 - a) + Color.blue(f) * a)), at(shown(), p));
        }
        undoGives(before);
    }

    @Test
    public void aFlareScreenRecreatedByTheSystemGivesWayToTheEditor() {
        click(R.id.button_flare);
        // After the activity is recreated on the flare screen, the effects editor must be the
        // fragment on top again.
        activity = controller.recreate().get();
        idle();
        assertTrue(top() instanceof ThugLifeEditorFragment);
    }

    @Test
    public void raisingTheBrightnessBrightensThePhoto() {
        Bitmap before = shown();
        click(R.id.button_adjust);
        ((SeekBar) top().getView().findViewById(R.id.adjust_brightness)).setProgress(140);
        click(R.id.btn_adjust_save);
        int up = 102; // 40 of the slider's 100 steps above "unchanged", in 255ths
        // Adding up * 0x10101 adds 102 to each of R, G and B, so red's 120 becomes 222 and 30
        // becomes 132.
        assertQuarters(shown(), RED + up * 0x10101, GREEN + up * 0x10101, BLUE + up * 0x10101, YELLOW + up * 0x10101);
        undoGives(before);
    }

    @Test
    public void rotationTurnsThePhotoAndItsStickers() {
        Bitmap before = shown();
        ThugLifeEditorFragment editor = (ThugLifeEditorFragment) top();
        editor.onIconClick("sticker/1/1.png");
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        assertEquals(0, turn(stickers));
        edit(R.id.btn_rotate_right);
        // A quarter turn makes the 200x100 photo taller than wide. Clockwise, the bottom-left blue
        // moves to the top-left.
        assertTrue(shown().getHeight() > shown().getWidth());
        assertQuarters(shown(), BLUE, RED, YELLOW, GREEN);
        assertEquals(90, turn(stickers));
        undoGives(before);
        assertEquals(0, turn(stickers));
        edit(R.id.btn_rotate_left);
        assertQuarters(shown(), GREEN, YELLOW, RED, BLUE);
        // A left turn puts green at the top-left and turns the sticker to -90.
        assertEquals(-90, turn(stickers));
    }

    @Test
    public void undoAfterThreeTurnsPutsTheStickerBack() {
        ((ThugLifeEditorFragment) top()).onIconClick("sticker/1/1.png");
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        PointF centre = stickers.getSticker(0).getMappedCenterPoint();
        click(R.id.button_edit);
        // Three right turns make 270°, which atan2 reports as -90. Undo must then restore the
        // sticker's turn and its centre within half a pixel.
        for (int i = 0; i < 3; i++) {
            click(R.id.btn_rotate_right);
        }
        click(R.id.btn_edit_save);
        assertEquals(-90, turn(stickers));
        click(R.id.btn_repeat);
        assertEquals(0, turn(stickers));
        assertEquals(centre.x, stickers.getSticker(0).getMappedCenterPoint().x, 0.5);
        assertEquals(centre.y, stickers.getSticker(0).getMappedCenterPoint().y, 0.5);
    }

    @Test
    public void aTurnedPhotoIsSavedAtItsOwnSize() {
        Bitmap[] saved = new Bitmap[1];
        // Adds the crop-and-rotate screen directly, with a 300x100 bitmap and a callback that
        // keeps the result. One right turn must then swap the sides to 100x300.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.view_add_fragment_edit,
                CropRotateFragment.newInstance(null, (bitmap, angle) -> saved[0] = bitmap, Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888))).commit();
        idle();
        click(R.id.btn_rotate_right);
        click(R.id.btn_edit_save);
        assertEquals(100, saved[0].getWidth());
        assertEquals(300, saved[0].getHeight());
    }

    @Test
    public void flipsMirrorThePhoto() {
        Bitmap before = shown();
        edit(R.id.btn_flip_left);
        // flip_left must swap left and right, and flip_top must swap top and bottom.
        assertQuarters(shown(), GREEN, RED, YELLOW, BLUE);
        undoGives(before);
        edit(R.id.btn_flip_top);
        assertQuarters(shown(), BLUE, YELLOW, RED, GREEN);
    }

    @Test
    public void cropCutsTheFramedPart() {
        Bitmap before = shown();
        click(R.id.button_edit);
        click(R.id.btn_crop);
        View crop = top().getView().findViewById(R.id.crop_image);
        // drag the frame's right edge (at 90% of the picture) to the middle
        RectF img = new RectF(0, 0, 200, 100);
        ((ImageView) crop).getImageMatrix().mapRect(img);
        float y = img.centerY(), from = img.left + 0.9f * img.width(), to = img.centerX();
        // The three events use times 0, 10 and 20 so the crop view sees them as one timed drag.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
        click(R.id.btn_crop_confirm);
        // Waits up to 500 rounds of 20 ms for the crop screen to give way back to
        // CropRotateFragment.
        for (int i = 0; i < 500 && !(top() instanceof CropRotateFragment); i++) {
            sleepAndIdle();
        }
        click(R.id.btn_edit_save);
        Bitmap cut = shown();
        // Cutting at the middle keeps the left 100x100, so the ratio is 1 and the quarters read
        // red, red, blue, blue.
        assertEquals(1f, cut.getWidth() / (float) cut.getHeight(), 0.05f);
        assertQuarters(cut, RED, RED, BLUE, BLUE);
        undoGives(before);
    }

    /**
     * Relative centres of the four quarters, in the photo's order; on 200x100 they are (50, 25),
     * (150, 25), (50, 75) and (150, 75).
     */
    private static final float[][] QUARTERS = {{.25f, .25f}, {.75f, .25f}, {.25f, .75f}, {.75f, .75f}};

    private void edit(int button) {
        click(R.id.button_edit);
        click(button);
        click(R.id.btn_edit_save);
    }

    private Bitmap overlay(int kind, int position, int mix) {
        Bitmap before = shown();
        click(R.id.button_overlay);
        click(kind);
        View overlay = top().getView();
        item(overlay, R.id.overlay_recycler, position).performClick();
        ((SeekBar) overlay.findViewById(R.id.overlay_seekbar)).setProgress(mix);
        click(R.id.btn_overlay_save);
        return waitForNewPicture(before);
    }

    /** The first sticker's turn in degrees, clockwise. */
    private static long turn(StickerView stickers) {
        // mapVectors ignores translation, so (1, 0) comes out as the matrix's turned x axis.
        // Because y grows downward, a positive angle is clockwise.
        float[] v = {1, 0};
        stickers.getSticker(0).getMatrix().mapVectors(v);
        return Math.round(Math.toDegrees(Math.atan2(v[1], v[0])));
    }

    private void undoGives(Bitmap before) {
        click(R.id.btn_repeat);
        Bitmap now = shown();
        // Checks only the width and the four quarter colours, within assertNear's tolerance.
        assertEquals(before.getWidth(), now.getWidth());
        for (float[] p : QUARTERS) {
            assertNear(at(before, p), at(now, p));
        }
    }

    private void assertQuarters(Bitmap b, int... colors) {
        for (int i = 0; i < 4; i++) {
            assertNear(colors[i], at(b, QUARTERS[i]));
        }
    }

    private static int at(Bitmap b, float[] p) {
        // Relative coordinates are scaled by the bitmap's size and truncated, so they work on
        // turned and cropped pictures alike.
        return b.getPixel((int) (p[0] * b.getWidth()), (int) (p[1] * b.getHeight()));
    }

    private static void assertNear(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Each of R, G and B may differ by 3, and alpha is not compared; the message shows both
        // colours in hex.
        assertEquals(msg, Color.red(expected), Color.red(actual), 3);
        assertEquals(msg, Color.green(expected), Color.green(actual), 3);
        assertEquals(msg, Color.blue(expected), Color.blue(actual), 3);
    }

    private Bitmap waitForNewPicture(Bitmap before) {
        // Compares by identity: a new picture means a new Bitmap object. It gives up after 500
        // rounds, and assertNotSame then fails.
        for (int i = 0; i < 500 && shown() == before; i++) {
            sleepAndIdle();
        }
        assertNotSame(before, shown());
        return shown();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.view_add_fragment_edit);
    }

    private View item(View root, int list, int position) {
        // The holder is null if that position is not laid out, which makes this throw.
        return ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first match and throws if nothing shows that text.
        return found.get(0);
    }

    private void idle() {
        // Advances the looper clock 300 ms, so posts delayed by up to that much also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Lets a worker thread run, then runs what it posted. */
    private void sleepAndIdle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private Bitmap shown() {
        // Assumes image_bg shows a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_bg)).getDrawable()).getBitmap();
    }
}
