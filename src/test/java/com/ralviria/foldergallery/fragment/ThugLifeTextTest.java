/*
 * Checks text stickers in the photo editor. setUp opens EditImageActivity on one 400x400 blue
 * photo, taps its edit icon and keeps the editor fragment and its StickerView. Tapping Text starts
 * TextInputActivity for a result; type() builds that activity from the captured intent, fills it
 * in and feeds its result back, so each type() must follow one such start. panel() switches the
 * text editor's tabs and finds their panel fragments, while shot(), count() and span() turn the
 * rendered photo into pixel checks. Each tap idles the main looper before the asserts.
 */
package com.ralviria.foldergallery.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralviria.foldergallery.HostDevice;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.EditImageActivity;
import com.ralviria.foldergallery.activity.TextInputActivity;
import com.ralviria.foldergallery.data.ImageItem;
import com.ralviria.foldergallery.util.Constants;
import com.videomaker.photovideos.pro.R;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Text on a photo in the photo editor, opened from the edit icon of EditImageActivity's grid. */
@RunWith(RobolectricTestRunner.class)
public class ThugLifeTextTest {
    private final File folder = new File(HostDevice.STORAGE, "ThugLifeTextTest");
    private EditImageActivity activity;
    private ThugLifeEditorFragment editor;
    private StickerView stickers;

    @Before
    public void setUp() throws Exception {
        MyApplication app = MyApplication.getInstance();
        HostDevice.prepare(app, true);
        // The selection is cleared so that the photo added next is the only row, at position 0.
        app.getSelectedImages().clear();
        app.addSelectedImage(new ImageItem(HostDevice.photo(folder, "p.jpg", Color.BLUE, 400, 400), folder.getName()));
        activity = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvVideoAlbum);
        // Without a measure and layout pass the RecyclerView creates no view holders, so the
        // lookup below would return null; 480x800 is enough for the first row.
        layout(grid, 480);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_edit).performClick();
        idle();
        editor = (ThugLifeEditorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.view_add_fragment_edit);
        // Searched inside the editor's own view, so the StickerView found is the editor's.
        stickers = editor.getView().findViewById(R.id.sticker_view);
    }

    @After
    public void tearDown() {
        HostDevice.delete(folder);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View list, int width) {
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 800);
    }

    /** Types the words into the TextInputActivity the editor started last, taps OK and hands back what it returns. */
    private TextInputActivity type(String words) {
        // Consumes the newest started-for-result intent, so each call must follow exactly one tap
        // that started TextInputActivity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The input activity is built from that same intent, so it sees its extras, such as the
        // current words when an existing sticker is edited.
        TextInputActivity input = Robolectric.buildActivity(TextInputActivity.class, started.intent).setup().get();
        ((EditText) input.findViewById(R.id.edt_text_input)).setText(words);
        input.findViewById(R.id.btn_text_done).performClick();
        // Only a finishing activity has a result to return. A refused input stays open, and the
        // caller checks that through the returned activity.
        if (input.isFinishing()) {
            // Hands the input's result code and data to the editor's activity, as the system would
            // deliver them.
            shadowOf(activity).receiveResult(started.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
            idle();
        }
        return input;
    }

    private TextSticker addText(String words) {
        editor.getView().findViewById(R.id.button_text).performClick();
        type(words);
        // Relies on the new sticker being appended at the end of the StickerView's list.
        return (TextSticker) stickers.getSticker(stickers.getStickerCount() - 1);
    }

    /** Selects the text editor's tab and gives its panel. */
    private <T extends Fragment> T panel(int tab, Class<T> type) {
        // The text editor is found by its tag in the activity's own fragment manager.
        Fragment textEditor = activity.getSupportFragmentManager().findFragmentByTag(ThugLifeEditorFragment.TEXT_EDITOR_TAG);
        ((TabLayout) textEditor.getView().findViewById(R.id.tablayout_text_editor)).getTabAt(tab).select();
        idle();
        // Returns the first fragment of the wanted class in that manager; if none is found, the
        // test fails with the class name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static void touch(View view, float x, float y) {
        // A DOWN and an UP at one point, 10 ms apart, which makes a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the slider at a fraction of its track. */
    private static void slide(DiscreteSeekBar bar, float fraction) {
        // Treats 8 dp at each end of the bar as lying outside the track. For example, a 300 px bar
        // at density 1 with fraction 0.125 is tapped at 8 + 0.125 * 284 = 43.5.
        float r = 8 * bar.getResources().getDisplayMetrics().density;
        touch(bar, r + fraction * (bar.getWidth() - 2 * r), bar.getHeight() / 2f);
    }

    /** Taps a tool of the Settings tab: 0 opacity, 1-2 rotate, 3-6 move up, down, left, right, 7-8 zoom in, out. */
    private void tool(int position) {
        // Lays the tool list out 2000 px wide so that every position has a view holder to click.
        RecyclerView tools = panel(TextEditorFragment.TAB_SETTINGS, EditToolsFragment.class).getView().findViewById(R.id.recyclerview);
        layout(tools, 2000);
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The photo as shown, without the sticker's border and icons (a tap on the photo hides them). */
    private Bitmap shot() {
        // The tap on the photo first clears the sticker's selection, so the captured bitmap holds
        // the photo and the text without the frame and icons.
        editor.getView().findViewById(R.id.image_bg).performClick();
        return editor.captureStickerView();
    }

    /** Pixels near the colour in rows y0..y1. */
    private static int count(Bitmap b, int color, int y0, int y1) {
        // Rows are clamped to the bitmap, so a band that reaches past an edge is cut short rather
        // than failing. A pixel counts when its red, green and blue differences sum to less than
        // 90; for example, (230, 240, 250) against white sums to 25 + 15 + 5 = 45 and counts.
        int hits = 0;
        for (int y = Math.max(0, y0); y < Math.min(b.getHeight(), y1); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 90) hits++;
            }
        }
        return hits;
    }

    /** Leftmost and rightmost white pixel in rows y0..y1. */
    private static int[] span(Bitmap b, int y0, int y1) {
        // Starts at {width, -1}, which comes back unchanged when no pixel matches. Only the green
        // channel is tested; the blue photo's green is 0, so the light text is what passes the 200
        // threshold.
        int[] s = {b.getWidth(), -1};
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (Color.green(b.getPixel(x, y)) > 200) {
                    s[0] = Math.min(s[0], x);
                    s[1] = Math.max(s[1], x);
                }
            }
        }
        return s;
    }

    @Test
    public void textButtonPutsTheTypedWordsOnThePhotoAndOpensTheTextEditor() {
        TextSticker sticker = addText("Hello world");
        assertEquals(1, stickers.getStickerCount());
        assertEquals("Hello world", sticker.getText());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ThugLifeEditorFragment.TEXT_EDITOR_TAG).isVisible());
        assertTrue(panel(TextEditorFragment.TAB_TEXT, StyleFragment.class).isVisible());
        // The band of 16 rows around the sticker's centre must hold more than 100 near-white
        // pixels, so the words were drawn in white on the blue photo.
        int y = (int) sticker.getMappedCenterPoint().y;
        assertTrue(count(shot(), Color.WHITE, y - 8, y + 8) > 100);
    }

    @Test
    public void emptyTextIsRefused() {
        editor.getView().findViewById(R.id.button_text).performClick();
        // Spaces alone count as empty: the input stays open, shows the text_empty toast, and no
        // sticker appears.
        assertFalse(type("  ").isFinishing());
        assertEquals(activity.getString(R.string.text_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickers.getStickerCount());
    }

    /** Taps Text and leaves TextInputActivity with Back. */
    private void cancelText() {
        editor.getView().findViewById(R.id.button_text).performClick();
        // No TextInputActivity is built here; the editor only receives a cancelled result, with no
        // data, for the intent its tap started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
    }

    /** Taps the edit icon at the sticker's left-bottom corner. */
    private void tapEditIcon(TextSticker sticker) {
        // (0, height) is the sticker's left-bottom corner in its own coordinates; mapPoints turns
        // it into a StickerView position that follows any move, scale or turn.
        float[] editIcon = {0, sticker.getHeight()};
        sticker.getMatrix().mapPoints(editIcon);
        touch(stickers, editIcon[0], editIcon[1]);
    }

    @Test
    public void editIconEditsTheWords() {
        TextSticker sticker = addText("Hello world");
        tapEditIcon(sticker);
        // peek leaves the intent in place for type() to consume; its extra carries the sticker's
        // current words into the input.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals("Hello world", started.intent.getStringExtra(TextInputActivity.EXTRA_TEXT));
        type("Good night");
        // Editing changes the same sticker object and adds no new one.
        assertEquals(1, stickers.getStickerCount());
        assertEquals("Good night", sticker.getText());
    }

    @Test
    public void onlyAnOkAddsTextAndTheTextButtonAlwaysAddsANewSticker() {
        TextSticker first = addText("one");
        // A cancelled input leaves the count at one; the next OK then adds a second sticker
        // instead of rewriting the first.
        cancelText();
        assertEquals(1, stickers.getStickerCount());
        addText("two");
        assertEquals(2, stickers.getStickerCount());
        assertEquals("one", first.getText());
    }

    @Test
    public void afterACancelledTextTheEditIconEditsTheSelectedText() {
        TextSticker sticker = addText("one");
        cancelText();
        // After the cancel, the edit icon still targets the first sticker, so its words change in
        // place.
        tapEditIcon(sticker);
        type("uno");
        assertEquals(1, stickers.getStickerCount());
        assertEquals("uno", sticker.getText());
    }

    @Test
    public void reselectingATextShowsItsSizeOnTheSizeSlider() {
        TextSticker sticker = addText("Hi");
        DiscreteSeekBar size = panel(TextEditorFragment.TAB_ADJUST, TextAdjustFragment.class).getView().findViewById(R.id.sb_size_text);
        // A tap at the far end sets the size to 50, as the adjust test shows. Tapping the
        // sticker's centre then reselects it, and the slider must show that same 50.
        slide(size, 1);
        PointF centre = sticker.getMappedCenterPoint();
        touch(stickers, centre.x, centre.y);
        assertEquals(50, size.getProgress());
    }

    @Test
    public void theTextEditorOpenedAgainHasOneSetOfPanels() {
        addText("one");
        // Back closes the text editor; opening it again must not leave a second StyleFragment in
        // the manager.
        activity.onBackPressed();
        idle();
        addText("two");
        int panels = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StyleFragment) panels++;
        }
        assertEquals(1, panels);
    }

    @Test
    public void fontPatternAndColourChangeTheText() throws Exception {
        TextSticker sticker = addText("Hello world");
        ViewGroup fonts = panel(TextEditorFragment.TAB_TEXT, StyleFragment.class).getView().findViewById(R.id.layout_fonts);
        TextView serif = null;
        for (int i = 0; i < fonts.getChildCount(); i++) {
            // Finds the serif font by its label; the label's own Typeface must be the very object
            // set on the sticker's paint.
            if (((TextView) fonts.getChildAt(i)).getText().toString().equals("DejaVuSerif")) serif = (TextView) fonts.getChildAt(i);
        }
        serif.performClick();
        assertSame(serif.getTypeface(), sticker.getTextPaint().getTypeface());

        BackgroundFragment background = panel(TextEditorFragment.TAB_BACKGROUND, BackgroundFragment.class);
        RecyclerView patterns = background.getView().findViewById(R.id.rv_list_background);
        // Laid out wide so that the pattern at position 0 has a view holder.
        layout(patterns, 2000);
        patterns.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_background_editor).performClick();
        // The pattern's colour sample is pixel (0, 0) of the asset that the first pattern is
        // expected to draw.
        int pattern = BitmapFactory.decodeStream(activity.getAssets().open("bg/1.png")).getPixel(0, 0);
        int y = (int) sticker.getMappedCenterPoint().y;
        assertTrue(count(shot(), pattern, y - 8, y + 8) > 100);

        ViewGroup colours = background.getView().findViewById(R.id.layout_colors);
        for (int i = 0; i < colours.getChildCount(); i++) {
            // Colour swatches carry their colour as an Integer tag, and the swatch tagged red is
            // tapped.
            if ((Integer) colours.getChildAt(i).getTag() == Color.RED) colours.getChildAt(i).performClick();
        }
        Bitmap red = shot();
        assertTrue(count(red, Color.RED, y - 8, y + 8) > 100);
        // The red fill must replace the pattern, so no pixel in the band may match the pattern's
        // colour any more.
        assertEquals(0, count(red, pattern, y - 8, y + 8));
    }

    @Test
    public void adjustTabSetsSizeSpacingAndAlignment() {
        // Two lines of unequal width, so the alignment checks can compare the short first line
        // with the whole block.
        TextSticker sticker = addText("Hi\nworld");
        View adjust = panel(TextEditorFragment.TAB_ADJUST, TextAdjustFragment.class).getView();
        slide((DiscreteSeekBar) adjust.findViewById(R.id.sb_size_text), 1);
        // A full slide gives a text size of 50.
        assertEquals(50, sticker.getTextSize());
        float height = sticker.getHeight();
        // An eighth of the spacing slider gives 8 px of extra line spacing and a taller sticker; a
        // full slide is expected to give the same 8.
        slide((DiscreteSeekBar) adjust.findViewById(R.id.sb_padding_text), 0.125f);
        assertEquals(8f, sticker.getLineSpacingExtra(), 0);
        assertTrue(sticker.getHeight() > height);
        slide((DiscreteSeekBar) adjust.findViewById(R.id.sb_padding_text), 1);
        assertEquals(8f, sticker.getLineSpacingExtra(), 0);

        adjust.findViewById(R.id.ic_left_alignment).performClick();
        Bitmap left = shot();
        int mid = (int) sticker.getMappedCenterPoint().y;
        // all spans every light pixel of the shot, while hi covers only the rows above the
        // sticker's centre, where "Hi" lies. With left alignment the left edges agree within 4 px,
        // while "world" reaches more than 20 px further right.
        int[] all = span(left, 0, left.getHeight()), hi = span(left, 0, mid);
        assertTrue(hi[0] - all[0] < 4 && all[1] - hi[1] > 20);
        adjust.findViewById(R.id.ic_right_alignment).performClick();
        Bitmap right = shot();
        all = span(right, 0, right.getHeight());
        hi = span(right, 0, mid);
        // Right alignment mirrors this: the right edges agree, and the left edges differ by more
        // than 20 px.
        assertTrue(all[1] - hi[1] < 4 && hi[0] - all[0] > 20);
    }

    @Test
    public void settingsTabRotatesMovesZoomsAndSetsOpacity() {
        TextSticker sticker = addText("Hello world");
        PointF centre = sticker.getMappedCenterPoint();
        // Tools 3 and 5 shift the centre up and left by 5 px each; tools 4 and 6 then bring it
        // back.
        tool(3);
        tool(5);
        assertEquals(centre.x - 5, sticker.getMappedCenterPoint().x, 0.01);
        assertEquals(centre.y - 5, sticker.getMappedCenterPoint().y, 0.01);
        tool(4);
        tool(6);
        assertEquals(centre.x, sticker.getMappedCenterPoint().x, 0.01);
        assertEquals(centre.y, sticker.getMappedCenterPoint().y, 0.01);
        float[] v = new float[9];
        sticker.getMatrix().getValues(v);
        // Angle and scale are read from the matrix's first column. For example, an x scale of 1
        // and a y skew of 0 give 0 degrees and scale 1, which tools 1 and 7 must turn into -5
        // degrees and 1.1.
        double angle = Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), scale = Math.hypot(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]);
        tool(1);
        tool(7);
        sticker.getMatrix().getValues(v);
        assertEquals(angle - 5, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);
        assertEquals(scale * 1.1, Math.hypot(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]), 0.001);
        // The turn and the zoom keep the centre where it was.
        assertEquals(centre.x, sticker.getMappedCenterPoint().x, 0.01);

        // Tool 0 opens an opacity panel on the Settings tab.
        tool(0);
        DiscreteOpacityFragment opacity = panel(TextEditorFragment.TAB_SETTINGS, DiscreteOpacityFragment.class);
        assertTrue(opacity.isVisible());
        slide((DiscreteSeekBar) opacity.getView().findViewById(R.id.seekbar), 0);
        // The slider's low end gives an alpha of 20, not 0.
        assertEquals(20, sticker.getAlpha());
        int y = (int) sticker.getMappedCenterPoint().y;
        // At alpha 20 of 255, the white text over the blue photo stays close to blue, about (20,
        // 20, 255). Its distance from white, 235 + 235 + 0 = 470, is far above the 90 that count()
        // needs.
        assertEquals(0, count(shot(), Color.WHITE, y - 8, y + 8));
    }

    @Test
    public void savingKeepsTheTextOnThePhoto() throws Exception {
        TextSticker sticker = addText("Hello world");
        PointF centre = sticker.getMappedCenterPoint();
        // The save publishes its file as a new Constants.DEFAULT_ITEM object, so the change of
        // identity marks the end of the save.
        ImageItem before = Constants.DEFAULT_ITEM;
        editor.getView().findViewById(R.id.btn_save).performClick();
        // Allows up to 200 rounds of 50 ms, about 10 s, for work on other threads to finish and
        // post back.
        for (int i = 0; i < 200 && Constants.DEFAULT_ITEM == before; i++) {
            Thread.sleep(50);
            idle();
        }
        File saved = new File(Constants.DEFAULT_ITEM.getPath());
        try {
            Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
            // The rows of the text, taken from the view's coordinates, must hold white in the
            // written file, and the selection's only photo must now point at that file.
            assertTrue(count(photo, Color.WHITE, (int) centre.y - 8, (int) centre.y + 8) > 100);
            assertEquals(0, count(photo, Color.WHITE, 0, 20));
            assertEquals(saved.getPath(), MyApplication.getInstance().getSelectedImages().get(0).getPath());
        } finally {
            // The parent folder is removed only if it is empty, because File.delete does not
            // remove a directory that still has entries.
            saved.delete();
            saved.getParentFile().delete();
        }
    }
}
