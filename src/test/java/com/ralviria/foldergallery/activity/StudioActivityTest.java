/*
 * Robolectric tests for StudioActivity's list of made videos cover how rows show each file, the
 * four sort orders and their persistence, reloads, playback, renaming, the row menu's actions and
 * deleting one or many. setUp encodes three small MP4 files with jcodec into
 * StorageFolders.OUTPUT_DIR and opens the screen. Every helper reads the screen field, and open
 * replaces it. The list loads in the background behind a progress bar, so after any action that
 * reloads it the test calls await. Names carry the P prefix, so mine can ignore other videos in
 * the shared folder and tearDown deletes only these files.
 */
package com.ralviria.foldergallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.providers.media.MediaProvider;
import com.files.storage.StorageFolders;
import com.ralviria.foldergallery.HostDevice;
import com.ralviria.foldergallery.MyApplication;
import com.videomaker.photovideos.pro.R;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StudioActivityTest {
    private static final String P = "StudioActivityTest_";
    /**
     * By name the prefixed videos sort a, b, c, while the days given in setUp put them in a
     * different order by date.
     */
    private static final String A = P + "a", B = P + "b", C = P + "c";
    private MyApplication app;
    private StudioActivity screen;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        HostDevice.prepare(app, true);
        // a: 2 s 64x48 made on day 2, b: 3 s 80x64 on day 3, c: 4 s 64x48 on day 1
        video(A, 2, 64, 48, 2);
        video(B, 3, 80, 64, 3);
        video(C, 4, 64, 48, 1);
        screen = open(new Intent());
    }

    @After
    public void tearDown() {
        // Only files with this test's prefix are deleted; anything else in the output folder is
        // kept.
        for (File file : StorageFolders.OUTPUT_DIR.listFiles()) {
            if (file.getName().startsWith(P)) {
                file.delete();
            }
        }
    }

    private static File file(String name) {
        return new File(StorageFolders.OUTPUT_DIR, name + ".mp4");
    }

    /**
     * Encodes at 1 frame per second with one blank frame per second, so a 2-second video has 2
     * frames and shows as "00:02". The frame size is what the row shows as the resolution.
     */
    private static void video(String name, int seconds, int width, int height, int day) throws Exception {
        StorageFolders.OUTPUT_DIR.mkdirs();
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file(name), 1);
        for (int i = 0; i < seconds; i++) {
            encoder.encodeNativeFrame(Picture.create(width, height, ColorSpace.RGB));
        }
        encoder.finish();
        // The last-modified time is a fixed base plus day whole days of 86400000 ms, so day 3 is
        // the newest and day 1 the oldest.
        file(name).setLastModified(1609459200000L + day * 86400000L);
    }

    private StudioActivity open(Intent intent) throws Exception {
        // setup runs the lifecycle up to visible. screen must be set before await, because await
        // and the row helpers read it.
        StudioActivity activity = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
        screen = activity;
        await();
        return activity;
    }

    /** Waits for the list's load in the background to end. */
    private void await() throws Exception {
        View progress = screen.findViewById(R.id.progressbar);
        // Polls on wall-clock time for up to 120 s, idling the main looper between short real
        // sleeps so the background result can be posted. The assertion fails the test if the bar
        // is still visible.
        long end = System.currentTimeMillis() + 120000;
        while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    private View row(int position) {
        // Lays the list out 480 px wide and 8000 px tall so many rows are bound at once; the
        // holder lookup gives null for a row outside this layout.
        RecyclerView list = screen.findViewById(R.id.rvVideoAlbum);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The names of this test's videos in the order the list shows them. */
    private List<String> mine() {
        List<String> names = new ArrayList<>();
        // Other videos in the output folder are listed too, so rows are filtered by the prefix
        // while keeping the list's order.
        int count = ((RecyclerView) screen.findViewById(R.id.rvVideoAlbum)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            if (text(row(i), R.id.name_song).startsWith(P)) {
                names.add(text(row(i), R.id.name_song));
            }
        }
        return names;
    }

    private View row(String name) {
        // This loop has no bound of its own, so callers pass only names the list shows.
        for (int i = 0; ; i++) {
            if (text(row(i), R.id.name_song).equals(name)) {
                return row(i);
            }
        }
    }

    /** Opens the row's more menu and picks the item. */
    private void popup(String name, int itemId) {
        row(name).findViewById(R.id.iv_more).performClick();
        // The popup menu is the window most recently added to the window manager, and its items
        // sit in a ListView found by searching that window's views.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView menu = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Compares each adapter item's menu item id and clicks a match by position, passing no
            // view.
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView listIn(View view) {
        // A depth-first search that returns the first ListView, or null when the subtree has none;
        // a view that is not a group ends the loop at once.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void rename(String name, String newName) {
        // Opens the rename dialog from the row menu, types the new name and presses its yes
        // button; callers then call await to see the reload.
        popup(name, R.id.item_rename);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtRename)).setText(newName);
        dialog.findViewById(R.id.btn_yes_rename).performClick();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Toolbar toolbar() {
        return screen.findViewById(R.id.toolbar);
    }

    private boolean inMediaStore(File file) {
        // Queries the video table for a row whose DATA column equals the file's path; the result
        // is true when at least one row comes back.
        Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()}, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    @Test
    public void listsEachVideoWithTitleDurationDateResolutionAndSize() {
        // Row A shows its 2-second duration and its last-modified time formatted as day/month/year
        // with seconds, in the tv_show_resolution view. It also shows "WxH", two spaces and the
        // size in KiB to two decimals.
        View row = row(A);
        assertEquals("00:02", text(row, R.id.duration));
        assertEquals(DateFormat.format("dd/MM/yyyy HH:mm:ss", file(A).lastModified()).toString(),
                text(row, R.id.tv_show_resolution));
        assertEquals(String.format(Locale.getDefault(), "64x48  %.2f Kb", file(A).length() / 1024f), text(row, R.id.tv_size));
        assertEquals("00:03", text(row(B), R.id.duration));
        assertTrue(text(row(B), R.id.tv_size).startsWith("80x64  "));
    }

    @Test
    public void theFourSortOrdersReorderTheListAndTheChoiceIsKept() throws Exception {
        // The default order is newest first: B (day 3), A (day 2), C (day 1).
        assertEquals(Arrays.asList(B, A, C), mine());
        int[] items = {R.id.item_a_z, R.id.item_z_a, R.id.item_date_descending, R.id.item_date_ascending};
        List<?>[] orders = {Arrays.asList(A, B, C), Arrays.asList(C, B, A), Arrays.asList(B, A, C), Arrays.asList(C, A, B)};
        // Each sort item reloads the list, so await runs before the names are read. The four
        // orders are A to Z, Z to A, newest first and oldest first.
        for (int i = 0; i < items.length; i++) {
            toolbar().getMenu().performIdentifierAction(items[i], 0);
            await();
            assertEquals(orders[i], mine());
        }
        // A new screen opens in the last chosen order, oldest first, with that menu item checked
        // and the newest-first item unchecked.
        open(new Intent());
        assertEquals(Arrays.asList(C, A, B), mine());
        assertTrue(toolbar().getMenu().findItem(R.id.item_date_ascending).isChecked());
        assertFalse(toolbar().getMenu().findItem(R.id.item_date_descending).isChecked());
    }

    @Test
    public void aReloadChangesTheListOnlyWhenItIsShown() throws Exception {
        // The reload's query runs at once; its result waits on the main looper behind a scroll.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sizing the list to one row's height means the scroll by ten rows moves its content while
        // the reload's result is still queued.
        RecyclerView list = screen.findViewById(R.id.rvVideoAlbum);
        int height = row(0).getHeight();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        // A's file is removed before the Z to A reload, so the list must end as C, B with A gone.
        file(A).delete();
        toolbar().getMenu().performIdentifierAction(R.id.item_z_a, 0);
        list.scrollBy(0, 10 * height);
        await();
        assertEquals(Arrays.asList(C, B), mine());
    }

    @Test
    public void theListsQueryClosesItsCursor() throws Exception {
        // Registers Kept under the "media" authority so the activity's media store queries go
        // through it and their cursors are recorded.
        Robolectric.setupContentProvider(Kept.class, "media");
        open(new Intent());
        // At least one query must have run, and every recorded cursor must be closed by then.
        assertTrue(Kept.cursors.size() > 0);
        for (Cursor cursor : Kept.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /** The media store, keeping the cursors it hands out. */
    public static class Kept extends MediaProvider {
        /**
         * Static so the test can read the recorded cursors without holding the provider instance.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Delegates to MediaProvider's query and records the returned cursor before handing it
            // back.
            Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void aTapPlaysTheVideo() {
        // Tapping row B starts VideoPlayActivity. The test builds that activity from the same
        // intent to check the title and the path given to the VideoView.
        row(B).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals(B, text(player.getWindow().getDecorView(), R.id.tv_video_title));
        assertEquals(file(B).getPath(), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void renameRenamesTheFileAndTheListShowsIt() throws Exception {
        // The renamed file keeps A's place between B and C in the newest-first order, and the old
        // file no longer exists.
        rename(A, P + "d");
        await();
        assertFalse(file(A).exists());
        assertTrue(file(P + "d").exists());
        assertEquals(Arrays.asList(B, P + "d", C), mine());
    }

    @Test
    public void renameOfAVideoWhoseFileIsGoneSaysItFailed() throws Exception {
        // With A's file deleted first, rename reports failure in a toast.
        file(A).delete();
        rename(A, P + "d");
        await();
        assertEquals(app.getString(R.string.fail_rename), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameRefusesAnEmptyAnExistingAndADottedName() throws Exception {
        // A blank name, an existing name (B) and a name with a dot are each refused with their own
        // toast. In each case A stays on disk and the list keeps its order.
        String[] names = {"  ", B, "new.name"};
        int[] messages = {R.string.please_input_name_video, R.string.video_name_is_exist,
                R.string.name_file_can_not_contain_character};
        for (int i = 0; i < names.length; i++) {
            rename(A, names[i]);
            await();
            assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertTrue(file(A).exists());
            assertEquals(Arrays.asList(B, A, C), mine());
        }
        // Exactly the three prefixed files remain, so no refused rename wrote a file.
        assertEquals(3, StorageFolders.OUTPUT_DIR.list((dir, name) -> name.startsWith(P)).length);
    }

    @Test
    public void detailsShareOpenAndEdit() {
        // The details dialog shows the title, the path, C's 4-second duration and the size in KiB
        // to two decimals.
        popup(C, R.id.item_detail);
        android.app.Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Title: " + C, ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Path: " + file(C).getPath(), ((TextView) details.findViewById(R.id.tvFilePath)).getText().toString());
        assertEquals("Duration: 00:04", ((TextView) details.findViewById(R.id.tvDuaration)).getText().toString());
        assertEquals(String.format(Locale.getDefault(), "Size: %.2f Kb", file(C).length() / 1024f),
                ((TextView) details.findViewById(R.id.tv_size)).getText().toString());

        // Share and open are both expected to carry this content URI for C's file, not a file
        // path.
        Uri uri = Uri.parse("content://com.videomaker.photovideos.pro.provider/external/SlideShow/" + C + ".mp4");
        popup(C, R.id.item_share);
        // Share wraps an ACTION_SEND that carries the URI as EXTRA_STREAM inside a chooser.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        popup(C, R.id.item_open);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());

        popup(C, R.id.item_edit);
        // Edit starts an intent whose URI form names another app's package.
        assertTrue(shadowOf(screen).getNextStartedActivity().toUri(0)
                .contains("com.mp3.editor.video.trimmer.maker.cutter.ringtone.v2"));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsMediaStoreRow() throws Exception {
        popup(A, R.id.item_delete);
        // Choosing delete from the menu only asks; the file stays until the dialog is confirmed.
        assertTrue(file(A).exists());
        confirm();
        await();
        // After the reload the file is gone from disk and from the media store, and the list shows
        // B, C.
        assertFalse(file(A).exists());
        assertFalse(inMediaStore(file(A)));
        assertEquals(Arrays.asList(B, C), mine());
        // A long press asks the same and removes the row at once.
        row(B).performLongClick();
        confirm();
        assertFalse(file(B).exists());
        assertEquals(Arrays.asList(C), mine());
    }

    @Test
    public void selectAllThenDeleteRemovesThemAllAndSelectAllTwiceClears() throws Exception {
        toolbar().getMenu().performIdentifierAction(R.id.item_delete, 0);
        // The toolbar's delete item starts the action mode, which is read from the private
        // actionMode field by reflection so its menu can be driven.
        ActionMode mode = ReflectionHelpers.getField(screen, "actionMode");
        mode.getMenu().performIdentifierAction(R.id.itemClickAll, 0);
        assertTrue(((CheckBox) row(A).findViewById(R.id.checkbox)).isChecked());
        // A second select-all clears every check, ends the action mode and hides the checkboxes.
        mode.getMenu().performIdentifierAction(R.id.itemClickAll, 0);
        assertFalse(screen.actionModeActive);
        assertEquals(0, screen.selectedCount);
        assertEquals(View.GONE, row(A).findViewById(R.id.checkbox).getVisibility());

        toolbar().getMenu().performIdentifierAction(R.id.item_delete, 0);
        mode = ReflectionHelpers.getField(screen, "actionMode");
        mode.getMenu().performIdentifierAction(R.id.itemClickAll, 0);
        // After selecting all, tapping the rows of other videos toggles them off, so only this
        // test's three files are deleted.
        int count = ((RecyclerView) screen.findViewById(R.id.rvVideoAlbum)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            if (!text(row(i), R.id.name_song).startsWith(P)) {
                row(i).performClick(); // leaves other tests' videos alone
            }
        }
        // Deletes the selection, confirms and waits for the reload; all three files must be gone
        // and none listed.
        mode.getMenu().performIdentifierAction(R.id.itemDelete, 0);
        confirm();
        await();
        assertFalse(file(A).exists() || file(B).exists() || file(C).exists());
        assertEquals(0, mine().size());
    }

    @Test
    public void backAfterMakingAVideoGoesHome() throws Exception {
        // When the screen is opened with fromVideoExtra, back starts MainActivity and finishes
        // this screen.
        open(new Intent().putExtra(StudioActivity.fromVideoExtra, true)).onBackPressed();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
