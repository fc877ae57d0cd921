/*
 * Tests MyApplication's album loading, photo selection counts and preference storage against a
 * Robolectric device whose external storage holds two folders of tiny solid-colour photos. setUp
 * writes two JPEGs into one folder and a PNG into the other, then calls loadAlbumData, so every
 * test starts from albums keyed by folder name. tearDown removes the files and both folders so
 * later tests find no leftover albums. The preference test writes through the shared PrefsManager
 * and reads back through a new instance and through PrefsHelper.
 */
package com.ralviria.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ralviria.foldergallery.data.ImageItem;
import com.ralviria.foldergallery.util.PrefsHelper;
import com.ralviria.foldergallery.util.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private final File beach = new File(HostDevice.STORAGE, "CoreTestBeach");
    private final File party = new File(HostDevice.STORAGE, "CoreTestParty");
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        HostDevice.prepare(RuntimeEnvironment.getApplication(), true);
        app = MyApplication.getInstance();
        photo(beach, "a.jpg");
        photo(beach, "b.jpg");
        photo(party, "c.png");
        // Runs only after the three files exist, so the albums the tests read are built from them.
        app.loadAlbumData();
    }

    @After
    public void tearDown() {
        for (File folder : new File[]{beach, party}) {
            for (File file : folder.listFiles()) {
                file.delete();
            }
            folder.delete();
        }
    }

    @Test
    public void loadsTheDevicesPhotosByAlbum() {
        assertEquals(new HashSet<>(Arrays.asList(beach + "/a.jpg", beach + "/b.jpg")), paths("CoreTestBeach"));
        assertEquals(new HashSet<>(Arrays.asList(party + "/c.png")), paths("CoreTestParty"));
        assertTrue(app.getImagesByAlbum("NoSuchAlbum").isEmpty());
    }

    @Test
    public void countsPicksOfOnePhoto() {
        ImageItem item = app.getImagesByAlbum("CoreTestParty").get(0);
        app.addSelectedImage(item);
        // The same ImageItem picked twice is expected to count 2 on that one object, and removing
        // selection index 1 takes the count back to 1.
        app.addSelectedImage(item);
        assertEquals(2, item.selectedCount);
        app.removeSelectedImage(1);
        assertEquals(1, item.selectedCount);
        // The list is emptied directly before resetSelection, and the item is fetched again from
        // the album to see its count back at 0.
        app.getSelectedImages().clear();
        app.resetSelection();
        assertEquals(0, app.getImagesByAlbum("CoreTestParty").get(0).selectedCount);
    }

    @Test
    public void preferencesSurviveANewPrefsManager() {
        PrefsManager.getInstance().put("choose_sort_order", 1);
        PrefsManager.getInstance().put("count_pro", 4);
        // A new PrefsManager on the same context must read what the shared instance stored: the
        // stored 1 wins over the default 3, and new_frame, read without a default, is expected to
        // be 0.
        PrefsManager fresh = new PrefsManager(app);
        assertEquals(Integer.valueOf(1), fresh.get("choose_sort_order", Integer.class, 3));
        assertEquals(4, PrefsHelper.getInt(app, "count_pro"));
        assertEquals(Integer.valueOf(0), fresh.get("new_frame", Integer.class));
    }

    /**
     * Collects an album's image paths into a set, so the order the app lists them in does not
     * matter, and asserts each item names that album as its folder.
     */
    private HashSet<String> paths(String album) {
        HashSet<String> paths = new HashSet<>();
        for (ImageItem item : app.getImagesByAlbum(album)) {
            assertEquals(album, item.folderName);
            paths.add(item.imagePath);
        }
        return paths;
    }

    /**
     * Writes an 8x8 photo of one colour, PNG when the name ends in .png and JPEG otherwise,
     * creating the folder first if needed.
     */
    private static void photo(File folder, String name) throws Exception {
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
