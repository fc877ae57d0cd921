/*
 * Robolectric tests that drive the picture-in-picture editor inside EditImageActivity. setUp
 * writes a striped photo and a plain blue photo, selects both, and opens the editor on grid slot
 * 0. The tests then act through clicks, list picks and synthetic touches on the PIPViewParent.
 * They check rendered pixels, matrices, sticker state or the saved file. Every helper that acts
 * also idles the main looper, so posted work has run before an assertion reads state. tearDown
 * removes the test folder and any saved picture that replaced slot 0's path.
 */
package com.ralviria.foldergallery.editor;

import static com.ralviria.foldergallery.HostDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.me.hoavt.photo.pip.PIPViewParent;
import com.me.hoavt.photo.pip.sticker.BaseSticker;
import com.me.hoavt.photo.pip.sticker.ImageSticker;
import com.me.hoavt.photo.pip.sticker.TextSticker;
import com.ralviria.foldergallery.HostDevice;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.EditImageActivity;
import com.ralviria.foldergallery.activity.TextInputActivity;
import com.ralviria.foldergallery.data.ImageItem;
import com.videomaker.photovideos.pro.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The picture-in-picture editor as the edit grid opens it, on a 1080 px wide screen (frame 0's window at x 485..1020, y 0..630). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ImageEditorTest {
    /**
     * Holds both test photos; tearDown deletes it.
     */
    private final File folder = new File(HostDevice.STORAGE, "PipTest");
    private final MyApplication app = MyApplication.getInstance();
    private EditImageActivity activity;
    private PIPViewParent pip;
    /**
     * photo stays slot 0's original path, so a save is detected by slot 0's path no longer
     * equalling it. blue is a uniform 300x200 photo used as slot 1 and as the replacement picture.
     */
    private String photo, blue;

    @Before
    public void setUp() throws Exception {
        HostDevice.prepare(app, true);
        blue = HostDevice.photo(folder, "blue.png", Color.BLUE, 300, 200);
        // 4 px red and black stripes: sharp they differ, blurred they merge
        Bitmap stripes = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        stripes.eraseColor(Color.BLACK);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // With a step of 8 and a red width of 4, columns 0..3 are red and 4..7 are black, and so
        // on across. A sharp row therefore swings the red channel by 255, while a blurred row
        // averages out.
        for (int x = 0; x < 400; x += 8) {
            new Canvas(stripes).drawRect(x, 0, x + 4, 400, red);
        }
        photo = new File(folder, "stripes.png").getPath();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clearing first keeps the stripes at index 0, which the grid click, tearDown and the save
        // checks all rely on.
        app.getSelectedImages().clear();
        app.addSelectedImage(new ImageItem(photo, "PipTest"));
        app.addSelectedImage(new ImageItem(blue, "PipTest"));
        activity = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvVideoAlbum);
        // The thumbnail click opens the editor; idling lets that run before pip_view is looked up.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb).performClick();
        idle();
        pip = activity.findViewById(R.id.pip_view);
    }

    @After
    public void tearDown() {
        HostDevice.delete(folder);
        // After a save, slot 0 points at a new file. The file is deleted, then its folder, which
        // File.delete only removes if it is empty.
        String saved = app.getSelectedImages().get(0).getPath();
        if (!saved.equals(photo)) {
            new File(saved).delete();
            new File(saved).getParentFile().delete();
        }
    }

    @Test
    public void opensThePhotoBlurredBehindAndSharpInTheFirstFrame_anotherFrameKeepsIt() {
        Bitmap shown = render();
        // Row 315 is mid-height of the window (0..630), and x 600..900 lies inside 485..1020, so
        // the sharp stripes there swing red by more than 200.
        assertTrue(contrast(shown, 315, 600, 900) > 200);
        // Row 900, x 100..400, is outside the window: blurred background where the stripes have
        // merged.
        assertTrue(contrast(shown, 900, 100, 400) < 60);
        // The background still carries red, so it is the photo blurred and not a blank fill.
        assertTrue(Color.red(shown.getPixel(250, 900)) > 60);

        click(R.id.btn_piplayout);
        pickFromList(R.id.recyclerview, 1);
        shown = render();
        // the bubble (x 132..762, y 108..738) holds the sharp photo; the window's place is background now
        assertTrue(contrast(shown, 423, 300, 600) > 200);
        assertTrue(contrast(shown, 315, 850, 1000) < 60);
    }

    @Test
    public void draggingMovesThePhotoInTheFrame_replacePutsAnotherPhotoIn() {
        float[] before = values(pip.getMatrixImage());
        // (750, 315) is inside the window, so the drag moves the photo. The 40 by 20 move must add
        // exactly that to the matrix translation, within half a pixel.
        touch(MotionEvent.ACTION_DOWN, 750, 315);
        touch(MotionEvent.ACTION_MOVE, 790, 335);
        touch(MotionEvent.ACTION_UP, 790, 335);
        float[] after = values(pip.getMatrixImage());
        assertEquals(before[Matrix.MTRANS_X] + 40, after[Matrix.MTRANS_X], 0.5);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.5);

        click(R.id.btn_pip_replace);
        // Replace must start an ACTION_PICK for a result; the test answers it with a file Uri of
        // the blue photo.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(blue))));
        idle();
        // The blue photo is uniform, so the frame's pixel must equal pure blue exactly.
        assertEquals(Color.BLUE, render().getPixel(750, 315));
    }

    @Test
    public void filterAppliesToThePhotoInTheFrame() throws Exception {
        Bitmap before = render();
        click(R.id.btn_pip_filter);
        View filter = activity.getSupportFragmentManager().findFragmentById(R.id.view_add_fragment_edit).getView();
        filter.findViewWithTag(3).performClick(); // Invert
        ArrayList<View> apply = new ArrayList<>();
        filter.findViewsWithText(apply, "Apply", View.FIND_VIEWS_WITH_TEXT);
        apply.get(0).performClick();
        // Waits until the filter screen has been popped, leaving one back-stack entry.
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
        Bitmap after = render();
        // red and black turn cyan and white inside; the blurred background keeps its colour
        assertTrue(maxGreen(before, 315, 600, 900) < 60);
        assertTrue(maxGreen(after, 315, 600, 900) > 200);
        // An identical background pixel shows the filter touched only the framed photo.
        assertEquals(before.getPixel(250, 900), after.getPixel(250, 900));
    }

    @Test
    public void addsStickerAndText_toolsRotateMoveZoomAndFade_deleteHandleRemoves() throws Exception {
        BaseSticker sticker = addSticker();
        assertTrue(sticker instanceof ImageSticker);
        float x = sticker.getMappedCenter().x, scale = values(sticker.getMatrix())[Matrix.MSCALE_X];
        // Tool items 2, 6 and 7 together must turn the sticker 5°, move its centre 5 px right and
        // scale it by 1.1, as the asserts below check.
        pickFromList(R.id.recyclerview, 2);
        pickFromList(R.id.recyclerview, 6);
        pickFromList(R.id.recyclerview, 7);
        float[] v = values(sticker.getMatrix());
        // The matrix's first column holds scale times cos and sin of the turn. So atan2(skewY,
        // scaleX) gives the angle, and hypot of the same pair gives the scale.
        assertEquals(5, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);
        assertEquals(x + 5, sticker.getMappedCenter().x, 0.01);
        assertEquals(scale * 1.1, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.01);
        pickFromList(R.id.recyclerview, 0);
        View seekbar = activity.findViewById(R.id.seekbar);
        // The seekbar is laid out by hand so the touch's x maps onto its range. A touch at x 0
        // takes its lowest value, which must give opacity 20.
        seekbar.layout(0, 0, 1000, 60);
        seekbar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 30, 0));
        assertEquals(20, sticker.getOpacity());

        TextSticker text = addText("Hi");
        assertEquals("Hi", text.getText());
        assertEquals(2, pip.getStickerViewList().size());
        // The text's top-left corner in view coordinates is where the tap must hit to remove it.
        // The count then drops from 2 to 1, leaving the image sticker.
        float[] corner = {text.getBounds().left, text.getBounds().top};
        text.getMatrix().mapPoints(corner);
        tap(corner[0], corner[1]);
        assertEquals(1, pip.getStickerViewList().size());
        assertEquals(sticker, pip.getStickerViewList().get(0));
    }

    @Test
    public void saveWritesTheFramedPictureWithStickerAndText_theGridSlotHoldsIt() throws Exception {
        addSticker();
        // Drags the new sticker from the view's centre to (300, 800). The saved pixel there is
        // later compared with the sticker asset's pixel at (24, 24).
        touch(MotionEvent.ACTION_DOWN, 540, 540);
        touch(MotionEvent.ACTION_MOVE, 300, 800);
        touch(MotionEvent.ACTION_UP, 300, 800);
        // Just after addText the text is the current sticker, so its matrix gives the text's
        // rectangle in view coordinates.
        RectF text = new RectF(addText("Hi").getBounds());
        pip.getCurrentSticker().getMatrix().mapRect(text);

        click(R.id.pip_save);
        // Saving finishes when slot 0's path changes to the new file; after that the editor
        // fragment must be gone.
        waitFor(() -> !app.getSelectedImages().get(0).getPath().equals(photo));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ImageEditor.class.getName()));
        Bitmap saved = BitmapFactory.decodeFile(app.getSelectedImages().get(0).getPath());
        // The saved width equals the 1080 px view, and the sharp stripes must still show in the
        // window's row.
        assertEquals(1080, saved.getWidth());
        assertTrue(contrast(saved, 315, 850, 1000) > 150);
        Bitmap disc = BitmapFactory.decodeStream(activity.getAssets().open("sticker/1/1.png"));
        int expected = disc.getPixel(24, 24), got = saved.getPixel(300, 800);
        assertEquals(Color.red(expected), Color.red(got), 24);
        assertEquals(Color.blue(expected), Color.blue(got), 24);
        // white ends as the highest per-pixel minimum of R, G and B in the text's rectangle. Above
        // 200 means at least one near-white pixel was drawn there.
        int white = 0;
        for (int y = (int) text.top; y < text.bottom; y++) {
            for (int x = (int) text.left; x < text.right; x++) {
                int c = saved.getPixel(x, y);
                white = Math.max(white, Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))));
            }
        }
        assertTrue(white > 200);
    }

    @Test
    public void aTapOnThePictureBringsBackTheMenuAfterAFrame() {
        click(R.id.btn_piplayout);
        pickFromList(R.id.recyclerview, 1);
        // (750, 315) is inside the bubble of layout 1; a tap there must bring back the menu with
        // its replace button.
        tap(750, 315);
        assertTrue(activity.findViewById(R.id.btn_pip_replace) != null);
    }

    @Test
    public void theSavedTextKeepsItsAlignmentAndLineSpacing() throws Exception {
        // Tab 2 holds the alignment and spacing controls. The rectangle is taken before the corner
        // tap deselects the text, and render runs before saving, so screen and file can be
        // compared.
        TextSticker text = addText("Hello world\nHi");
        activity.<TabLayout>findViewById(R.id.tablayout_text_editor).getTabAt(2).select();
        click(R.id.ic_left_alignment);
        slideToEnd(R.id.sb_padding_text);
        RectF r = new RectF(text.getBounds());
        text.getMatrix().mapRect(r);
        tap(1070, 1070);
        Bitmap shown = render();
        click(R.id.pip_save);
        waitFor(() -> !app.getSelectedImages().get(0).getPath().equals(photo));
        Bitmap saved = BitmapFactory.decodeFile(app.getSelectedImages().get(0).getPath());
        int[] onScreen = lastLine(shown, r), inFile = lastLine(saved, r);
        // The last line's left and top start must match between screen and file within 3 px.
        assertEquals(onScreen[0], inFile[0], 3);
        assertEquals(onScreen[1], inFile[1], 3);
    }

    @Test
    public void aTouchOnAPhotoWhoseFileIsGoneLeavesTheEditorOpen() {
        // With blue's file gone, back and the dialog's positive button close the editor. Slot 1 is
        // then opened on the missing file, and pip is looked up again because a new view is shown.
        new File(blue).delete();
        click(R.id.pip_back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        RecyclerView grid = activity.findViewById(R.id.rvVideoAlbum);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivThumb).performClick();
        idle();
        pip = activity.findViewById(R.id.pip_view);
        tap(750, 315);
        assertTrue(activity.findViewById(R.id.btn_pip_replace) != null);
    }

    @Test
    public void thePhotoIsCentredInTheFramesHole() {
        // Both rectangles are mapped into view coordinates; their centres must agree within 1 px.
        RectF hole = new RectF(0, 0, pip.getBitmapMaskShape().getWidth(), pip.getBitmapMaskShape().getHeight());
        pip.getMatrixMaskShape().mapRect(hole);
        RectF shown = new RectF(0, 0, pip.getBitmapImage().getWidth(), pip.getBitmapImage().getHeight());
        pip.getMatrixImage().mapRect(shown);
        assertEquals(hole.centerX(), shown.centerX(), 1);
        assertEquals(hole.centerY(), shown.centerY(), 1);
    }

    @Test
    public void theAdjustSlidersShowTheTextsSizeAndSpacing() {
        TextSticker text = addText("Hi");
        activity.<TabLayout>findViewById(R.id.tablayout_text_editor).getTabAt(2).select();
        idle();
        DiscreteSeekBar size = activity.findViewById(R.id.sb_size_text), gap = activity.findViewById(R.id.sb_padding_text);
        // The size slider starts at 30. Sliding both to their ends gives 50 and 80, which must
        // still show after the text is deselected and tapped again.
        assertEquals(30, size.getProgress());
        slideToEnd(R.id.sb_size_text);
        slideToEnd(R.id.sb_padding_text);
        RectF r = new RectF(text.getBounds());
        text.getMatrix().mapRect(r);
        tap(1070, 1070);
        tap(r.centerX(), r.centerY());
        // Looked up again so the asserts read the sliders shown after reselecting.
        size = activity.findViewById(R.id.sb_size_text);
        gap = activity.findViewById(R.id.sb_padding_text);
        assertEquals(50, size.getProgress());
        assertEquals(80, gap.getProgress());
        assertEquals(50, text.getTextSize());
    }

    private BaseSticker addSticker() throws Exception {
        click(R.id.btn_pip_sticker);
        // The sticker list appears only after loading, so the test waits for rv_sub before picking
        // its first item.
        waitFor(() -> activity.findViewById(R.id.rv_sub) != null);
        pickFromList(R.id.rv_sub, 0);
        return pip.getCurrentSticker();
    }

    private TextSticker addText(String words) {
        // (1070, 1070) is near the bottom-right corner of the 1080 px view.
        tap(1070, 1070); // off the stickers: the menu comes back
        click(R.id.btn_pip_text);
        // The text button must start TextInputActivity for a result; the test answers with the
        // words as EXTRA_TEXT.
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextInputActivity.class.getName(), input.getComponent().getClassName());
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra(TextInputActivity.EXTRA_TEXT, words));
        idle();
        assertTrue(activity.findViewById(R.id.tablayout_text_editor) != null);
        // The new text becomes the current sticker; the cast fails if it is not a TextSticker.
        return (TextSticker) pip.getCurrentSticker();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void pickFromList(int id, int position) {
        RecyclerView list = activity.findViewById(id);
        // RecyclerView only has view holders for laid-out positions. A 4000 px wide exact layout
        // binds the items the tests pick, which would otherwise give a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        View image = item.findViewById(R.id.imageview);
        (image.hasOnClickListeners() ? image : item).performClick();
        idle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A touch at a slider's right end sets it to its maximum. */
    private void slideToEnd(int id) {
        View slider = activity.findViewById(id);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth(), 1, 0));
    }

    private void touch(int action, float x, float y) {
        // Uses down and event time 0 and no meta state; the idle runs whatever the touch posted.
        pip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private Bitmap render() {
        // 1080x1080 matches the square view on the 1080 px wide screen.
        Bitmap shown = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        pip.draw(new Canvas(shown));
        return shown;
    }

    /**
     * The red channel's range along row y, from x0 up to but not including x1. An empty range
     * gives -255.
     */
    private static int contrast(Bitmap b, int y, int x0, int x1) {
        int min = 255, max = 0;
        for (int x = x0; x < x1; x++) {
            min = Math.min(min, Color.red(b.getPixel(x, y)));
            max = Math.max(max, Color.red(b.getPixel(x, y)));
        }
        return max - min;
    }

    /** Where the white of the lower half of r starts, left and top: the last line of a text. */
    private static int[] lastLine(Bitmap b, RectF r) {
        // Starts at (width, height), so a region with no pixel whose weakest channel exceeds 200
        // returns that pair.
        int[] at = {b.getWidth(), b.getHeight()};
        for (int y = (int) r.centerY(); y < r.bottom; y++) {
            for (int x = (int) r.left; x < r.right; x++) {
                int c = b.getPixel(x, y);
                if (Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))) > 200) {
                    at[0] = Math.min(at[0], x);
                    at[1] = Math.min(at[1], y);
                }
            }
        }
        return at;
    }

    /**
     * The highest green along row y over x0..x1 exclusive; 0 for an empty range.
     */
    private static int maxGreen(Bitmap b, int y, int x0, int x1) {
        int max = 0;
        for (int x = x0; x < x1; x++) {
            max = Math.max(max, Color.green(b.getPixel(x, y)));
        }
        return max;
    }

    private static float[] values(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v;
    }

    private static void idle() {
        // Runs the main looper's tasks that are due now; delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
