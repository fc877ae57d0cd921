/*
 * Drives EditImageActivity, the grid that orders the photos picked for a video, under Robolectric.
 * Each test first adds count solid-colour photos named by index (0.jpg, 1.jpg, and so on) to
 * MyApplication's selection, then builds the activity, which is expected to show that selection.
 * order() turns the selection back into a string of those indexes, such as "1203", so drag,
 * removal and add can be checked against the app's list as well as the on-screen numbers. setUp
 * clears the static isEditMode and dataChanged flags, since static fields outlive each activity
 * and test.
 */
package com.ralviria.foldergallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralviria.foldergallery.HostDevice;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.data.ImageItem;
import com.videomaker.photovideos.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The ordering grid: numbers, drag, remove, add, done. */
@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {
    /**
     * One colour per photo index; open and the add test together reach at most index 4.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
    private final File folder = new File(HostDevice.STORAGE, "EditImageActivityTest");
    private MyApplication app;
    private EditImageActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        HostDevice.prepare(app, true);
        MyApplication.isEditMode = false;
        MyApplication.dataChanged = false;
    }

    @After
    public void tearDown() {
        HostDevice.delete(folder);
    }

    /** Picks count photos of the test's colours and opens the grid on them. */
    private void open(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Photos are 60x40 and named by their index, so order() reads 0 for the first one
            // picked.
            app.addSelectedImage(new ImageItem(HostDevice.photo(folder, i + ".jpg", COLORS[i], 60, 40), folder.getName()));
        }
        activity = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        grid = activity.findViewById(R.id.rvVideoAlbum);
        // Idling lets the grid bind its rows, so cell can find view holders for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View cell(int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position that has no bound row, so
        // callers must only ask for rows already laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Triggers a toolbar menu item by id, as a tap on it would.
     */
    private void menu(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private String order() {
        StringBuilder names = new StringBuilder();
        for (ImageItem item : app.getSelectedImages()) {
            // Only the first character of each file name is kept, which is the photo's one-digit
            // index.
            names.append(new File(item.getPath()).getName().charAt(0));
        }
        return names.toString();
    }

    @Test
    public void gridShowsThePhotosNumbered() throws Exception {
        open(3);
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            TextView number = (TextView) cell(i, R.id.textNumber);
            assertEquals(String.valueOf(i + 1), number.getText().toString());
            assertTrue(number.isShown());
        }
        assertTrue(MyApplication.isEditMode);
    }

    @Test
    public void draggingAPhotoChangesTheOrder() throws Exception {
        open(4);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        View handle = cell(0, R.id.iv_swipe);
        // The touch point is the centre of the first row's drag handle in grid coordinates: row
        // offset plus handle offset plus half the handle's size.
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves down one row height plus 10 pixels, in four steps with the looper idled
        // after each, so the drag can react step by step.
        float dy = first.getHeight() + 10;
        for (int step = 1; step <= 4; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + dy * step / 4, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Photo 0 is expected to land after photos 1 and 2, and the numbers are then expected to
        // run 1 to 4 again from the top.
        assertEquals("1203", order());
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(i + 1), ((TextView) cell(i, R.id.textNumber)).getText().toString());
        }
        assertTrue(MyApplication.dataChanged);
        assertEquals(0, app.minPosition);
    }

    @Test
    public void removingWorksFromFourPhotosOn() throws Exception {
        open(4);
        // Removes photo 1, the second cell, leaving 023.
        cell(1, R.id.ivRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("023", order());
        assertTrue(MyApplication.dataChanged);
        // With three photos left the test expects no remove buttons, so removal is offered only
        // while at least four photos are selected.
        for (int i = 0; i < 3; i++) {
            assertFalse(cell(i, R.id.ivRemove).isShown());
        }
    }

    @Test
    public void addOpensThePickerInShareModeAndTheGridShowsWhatItReturns() throws Exception {
        open(2);
        menu(R.id.item_add);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), picker.getComponent().getClassName());
        // Share mode is signalled by an extra keyed ACTION_SEND on the picker's intent.
        assertTrue(picker.hasExtra(Intent.ACTION_SEND));
        // The picker itself is not run: the photo it would add goes straight into the selection,
        // then an OK result is delivered as if the picker had returned.
        app.addSelectedImage(new ImageItem(HostDevice.photo(folder, "4.jpg", COLORS[4], 60, 40), folder.getName()));
        shadowOf(activity).receiveResult(picker, EditImageActivity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        // The added photo is expected at the third position, numbered 3.
        assertEquals("3", ((TextView) cell(2, R.id.textNumber)).getText().toString());
    }

    @Test
    public void doneOpensThePreview() throws Exception {
        open(3);
        menu(R.id.item_done);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Done is expected to clear isEditMode, which opening the grid had set.
        assertFalse(MyApplication.isEditMode);
    }
}
