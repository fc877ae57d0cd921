/*
 * Robolectric tests drive SelectImageActivity through its album list, photo grid, sliding panel of
 * chosen photos and toolbar menu, and check labels, counts, toasts, results and started
 * activities. Each test opens the screen through start, which idles the main looper afterwards.
 * Before reading a row, the helpers force a fixed layout of a RecyclerView. They poll for
 * thumbnails with real sleeps, because idling alone may not finish a load, and they step the
 * panel's slide on the looper clock. The selection is kept in MyApplication, so tests seed it with
 * addSelectedImage and read it back after the screen ends.
 */
package com.ralviria.foldergallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.foldergallery.HostDevice;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.adapter.AlbumAdapter;
import com.ralviria.foldergallery.custom.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.ralviria.foldergallery.data.ImageItem;
import com.videomaker.photovideos.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {
    /**
     * Album names: the folders under the device storage carry these names, and the tests find
     * album rows by them.
     */
    private static final String A = "SelectA", B = "SelectB";
    private final File folderA = new File(HostDevice.STORAGE, A), folderB = new File(HostDevice.STORAGE, B);
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        HostDevice.prepare(RuntimeEnvironment.getApplication(), true);
        app = MyApplication.getInstance();
        // isEditMode is static on MyApplication, so it is reset before each test instead of
        // carrying over from an earlier one.
        MyApplication.isEditMode = false;
        // Album A gets three red 16x16 photos and album B one blue photo; the colour checks in the
        // first test depend on this.
        for (int i = 1; i <= 3; i++) {
            HostDevice.photo(folderA, "a" + i + ".png", Color.RED, 16, 16);
        }
        HostDevice.photo(folderB, "b1.png", Color.BLUE, 16, 16);
    }

    @After
    public void tearDown() {
        // Removing both folders means each test starts from the same two albums.
        HostDevice.delete(folderA);
        HostDevice.delete(folderB);
    }

    @Test
    public void listsBothAlbumsAndShowsTheChosenOnesPhotos() {
        SelectImageActivity activity = start(new Intent());
        // Opening album A fills the grid with its three photos, and the first thumbnail is sampled
        // near its centre to prove it is red.
        album(activity, A);
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        assertEquals(Color.RED, pixel(thumb(grid(activity), 0)));
        // Switching to B replaces the grid contents, so the count drops to 1 and the first
        // thumbnail turns blue; the returned row also shows the album name.
        RecyclerView.ViewHolder row = album(activity, B);
        assertEquals(B, ((TextView) row.itemView.findViewById(R.id.textView1)).getText().toString());
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertEquals(Color.BLUE, pixel(thumb(grid(activity), 0)));
    }

    @Test
    public void picksPhotosRemovesThemFromThePanelAndClears() {
        SelectImageActivity activity = start(new Intent());
        album(activity, A);
        // Tapping photo 0 twice and photo 1 once gives three picks. Each label shows that photo's
        // pick count as two digits ("02", "01"), and the header shows the total, 3.
        tap(activity, 0);
        tap(activity, 0);
        tap(activity, 1);
        assertEquals("02", label(activity, 0));
        assertEquals("01", label(activity, 1));
        assertEquals("3", count(activity));
        panel(activity, PanelState.EXPANDED);
        RecyclerView selected = activity.findViewById(R.id.rvSelectedImagesList);
        assertEquals(3, selected.getAdapter().getItemCount());

        // Removing the first panel entry, one of photo 0's two picks, drops the total to 2 and
        // photo 0's label to "01".
        holder(selected, 0).itemView.findViewById(R.id.ivRemove).performClick();
        assertEquals("2", count(activity));
        assertEquals("01", label(activity, 0));
        assertEquals(2, selected.getAdapter().getItemCount());

        // Clear empties the whole selection: the count reads "0", the grid label is blank, the
        // empty view appears and the application's list is empty.
        shadowOf(activity).clickMenuItem(R.id.menu_clear);
        assertEquals("0", count(activity));
        assertEquals("", label(activity, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());
        assertTrue(app.getSelectedImages().isEmpty());
    }

    @Test
    public void doneNeedsThreePhotosThenOpensTheEditor() {
        SelectImageActivity activity = start(new Intent());
        album(activity, A);
        tap(activity, 0);
        tap(activity, 1);
        // With only two picks, done is refused with a toast and nothing starts. A third pick lets
        // done open EditImageActivity while this screen stays open.
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertEquals(activity.getString(R.string.must_select_two_more_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(activity, 2);
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertEquals(EditImageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fromTheEditScreenDoneAndBackReturnOkAndBackRestoresTheSelection() {
        // Seeds the shared selection with album A's three photos before the screen opens with the
        // ACTION_SEND extra, and keeps a copy to compare later.
        app.loadAlbumData();
        for (ImageItem item : app.getImagesByAlbum(A)) {
            app.addSelectedImage(item);
        }
        ArrayList<ImageItem> before = new ArrayList<>(app.getSelectedImages());
        SelectImageActivity activity = start(new Intent().putExtra(Intent.ACTION_SEND, true));
        album(activity, B);
        tap(activity, 0);
        // Back after picking B's photo returns RESULT_OK but rolls the pick back: the selection
        // equals the copy and B's photo has count 0, while A's photos keep a count of 1.
        activity.onBackPressed();
        assertOk(activity);
        assertEquals(before, app.getSelectedImages());
        assertEquals(0, app.getImagesByAlbum(B).get(0).selectedCount);
        assertEquals(1, before.get(0).selectedCount);

        // A second screen over the same seeded selection shows that done keeps the new pick,
        // giving 3 + 1 = 4 photos, and also returns RESULT_OK.
        activity = start(new Intent().putExtra(Intent.ACTION_SEND, true));
        album(activity, B);
        tap(activity, 0);
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertOk(activity);
        assertEquals(4, app.getSelectedImages().size());
    }

    @Test
    public void inShareModeTheSelectionKeepsThreePhotos() {
        // Four photos are selected (three from A, one from B) before the screen opens in the
        // ACTION_SEND mode.
        app.loadAlbumData();
        for (ImageItem item : app.getImagesByAlbum(A)) {
            app.addSelectedImage(item);
        }
        app.addSelectedImage(app.getImagesByAlbum(B).get(0));
        SelectImageActivity activity = start(new Intent().putExtra(Intent.ACTION_SEND, true));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // In this mode the toolbar offers done but not clear.
        assertNull(toolbar.getMenu().findItem(R.id.menu_clear));
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_done));
        RecyclerView selected = activity.findViewById(R.id.rvSelectedImagesList);
        // Removing the fourth entry leaves three. The count reads "3", the latest toast is the
        // at-least-three message, and the remaining entries hide their remove buttons.
        holder(selected, 3).itemView.findViewById(R.id.ivRemove).performClick();
        assertEquals(activity.getString(R.string.atleast_three_image), ShadowToast.getTextOfLatestToast());
        assertEquals("3", count(activity));
        assertEquals(View.GONE, holder(selected, 0).itemView.findViewById(R.id.ivRemove).getVisibility());
    }

    @Test
    public void fromThePreviewDoneAndBackReturnOk() {
        // Opened with EXTRA_FROM_PREVIEW and three picks, done finishes with RESULT_OK instead of
        // starting another screen.
        SelectImageActivity activity = start(new Intent().putExtra(SelectImageActivity.EXTRA_FROM_PREVIEW, true));
        album(activity, A);
        for (int i = 0; i < 3; i++) {
            tap(activity, i);
        }
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertOk(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // In this mode, back with nothing picked also finishes with RESULT_OK.
        activity = start(new Intent().putExtra(SelectImageActivity.EXTRA_FROM_PREVIEW, true));
        activity.onBackPressed();
        assertOk(activity);
    }

    @Test
    public void backCollapsesAnExpandedPanelFirst() {
        SelectImageActivity activity = start(new Intent());
        album(activity, A);
        tap(activity, 0);
        panel(activity, PanelState.EXPANDED);
        // The first back only starts the collapse, so the panel is stepped to rest before the test
        // checks that the screen is still open.
        activity.onBackPressed();
        settle(activity, PanelState.COLLAPSED);
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layouts);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(21, ((RecyclerView) activity.findViewById(R.id.rvSelectedImagesList)).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
        // A second back with the panel collapsed finishes the screen and leaves the shared
        // selection empty.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(app.getSelectedImages().isEmpty());
    }

    @Test
    public void albumRowsShowTheWholeNameBesideCoverCheckBoxAndMark() {
        // Runs at two screen sizes given in dp; setQualifiers applies to activities started after
        // the call.
        for (String screen : new String[] {"w320dp-h569dp", "w411dp-h731dp"}) {
            RuntimeEnvironment.setQualifiers(screen);
            SelectImageActivity activity = start(new Intent());
            album(activity, A);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView albums = activity.findViewById(R.id.rvAlbum);
            View row = albums.findViewHolderForAdapterPosition(position(albums, A)).itemView;
            TextView name = row.findViewById(R.id.textView1);
            // The measured width of the whole name must fit within the text view's width minus its
            // padding, so no part of the name is cut off.
            assertTrue(name.getPaint().measureText(name.getText().toString())
                    <= name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight());
            // The cover, checkbox and mark must each be shown, non-empty and inside the row.
            // offsetDescendantRectToMyCoords moves each view's own bounds into the row's
            // coordinates for this check.
            for (int id : new int[] {R.id.imageView1, R.id.cbSelect, R.id.iv_select}) {
                View view = row.findViewById(id);
                Rect box = new Rect(0, 0, view.getWidth(), view.getHeight());
                ((ViewGroup) row).offsetDescendantRectToMyCoords(view, box);
                assertTrue(view.isShown() && !box.isEmpty() && box.left >= 0 && box.right <= row.getWidth()
                        && box.bottom <= row.getHeight());
            }
        }
    }

    @Test
    public void withoutStorageGrantsAPauseAndResumeAndThePanelDoNotCrash() {
        // Both storage permissions are denied on the application before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs create, start, resume and visible, followed by a pause and a resume, and none
        // of these may throw.
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class).setup().pause().resume().get();
        assertEquals(activity.getString(R.string.grand_permission), ShadowToast.getTextOfLatestToast());
        // Moving the panel both ways with no data loaded must not throw either.
        panel(activity, PanelState.EXPANDED);
        panel(activity, PanelState.COLLAPSED);
    }

    private SelectImageActivity start(Intent intent) {
        // The class is set on the caller's intent so that the extras it already carries reach the
        // activity.
        intent.setClass(app, SelectImageActivity.class);
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
        // Idling lets work that the activity posted during setup run before the test looks at its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertOk(Activity activity) {
        // A result counts as OK only when the activity is finishing and its result code is
        // RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Taps the album of that name in the album list and gives its row. */
    private static RecyclerView.ViewHolder album(SelectImageActivity activity, String name) {
        RecyclerView albums = activity.findViewById(R.id.rvAlbum);
        int i = position(albums, name);
        // Scrolling first lets the row at i be bound when holder lays out the list.
        albums.scrollToPosition(i);
        RecyclerView.ViewHolder row = holder(albums, i);
        // The tap goes to the row's clickableView, not to the row itself.
        row.itemView.findViewById(R.id.clickableView).performClick();
        return row;
    }

    /**
     * A linear search by the adapter's album name; an unknown name fails the test with an
     * AssertionError that includes the name.
     */
    private static int position(RecyclerView albums, String name) {
        AlbumAdapter adapter = (AlbumAdapter) albums.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getAlbumName(i).equals(name)) {
                return i;
            }
        }
        throw new AssertionError("album not listed: " + name);
    }

    private static RecyclerView grid(SelectImageActivity activity) {
        return activity.findViewById(R.id.rvImageAlbum);
    }

    /** Taps photo i of the album grid once its thumbnail has loaded. */
    private static void tap(SelectImageActivity activity, int i) {
        // Waits for the thumbnail first so the tap hits a fully bound row, then idles so the
        // selection change reaches the views.
        thumb(grid(activity), i);
        holder(grid(activity), i).itemView.findViewById(R.id.clickableView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String label(SelectImageActivity activity, int i) {
        return ((TextView) holder(grid(activity), i).itemView.findViewById(R.id.textView1)).getText().toString();
    }

    private static String count(SelectImageActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvImageCount)).getText().toString();
    }

    /**
     * Forces a measure and layout at 480x2400 px so the RecyclerView binds its rows.
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and a null
     * holder fails the test.
     */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder;
    }

    /** The thumbnail of row i once Glide has loaded it (waits up to 10 s). */
    private static Drawable thumb(RecyclerView list, int i) {
        // 500 tries with 20 ms real sleeps make up the 10 s. Each try lays out the list again and
        // idles the main looper through holder, so a finished load can be delivered.
        for (int tries = 0; tries < 500; tries++) {
            Drawable drawable = ((ImageView) holder(list, i).itemView.findViewById(R.id.imageView1)).getDrawable();
            if (drawable != null) {
                return drawable;
            }
            sleep();
        }
        throw new AssertionError("thumbnail not loaded");
    }

    private static int pixel(Drawable drawable) {
        // Draws the drawable into a 4x4 ARGB bitmap and reads pixel (2, 2), so the colour check
        // does not depend on the drawable's own size.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 4, 4);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    /**
     * Sets the target state, then steps the slide until the panel reaches it.
     */
    private static void panel(SelectImageActivity activity, PanelState state) {
        ((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layouts)).setPanelState(state);
        settle(activity, state);
    }

    /** Lets the panel slide until it rests in that state (at most 2 s of its clock). */
    private static void settle(SelectImageActivity activity, PanelState state) {
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layouts);
        // Up to 100 steps of 20 ms of looper time give the 2 s. computeScroll is called by hand
        // because nothing draws the view in the test, and drawing is what normally calls it.
        for (int i = 0; i < 100 && panel.getPanelState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
        // A final idle runs anything posted once the panel comes to rest.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            // Sleeps in real time, not looper time, so work on other threads can progress; an
            // interrupt fails the test.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
