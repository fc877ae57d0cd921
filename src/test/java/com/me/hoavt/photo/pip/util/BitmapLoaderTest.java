/*
 * Each test writes a red JPEG with a chosen EXIF orientation into a temporary folder through
 * HostDevice.photo. It then loads it with BitmapLoader or ImageUtils and checks the size, the
 * turn, the colour, the open file handles and the handling of null.
 */
package com.me.hoavt.photo.pip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.ralviria.foldergallery.HostDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File writeJpeg(int width, int height, int orientation) throws Exception {
        // The orientation is part of the file name, so files with different orientations get
        // different names in the folder.
        return new File(HostDevice.photo(folder.getRoot(), "photo" + orientation + ".jpg", Color.RED, width, height,
                orientation));
    }

    @Test
    public void scalesTheLongSideToTheAskedSize() throws Exception {
        File file = writeJpeg(800, 400, ExifInterface.ORIENTATION_NORMAL);
        Bitmap loaded = new BitmapLoader(RuntimeEnvironment.getApplication()).loadBitmap(file.getPath(), 200);
        // An 800x400 photo asked for at 200 comes back as 200x100: the longer side becomes 200 and
        // the 2:1 ratio is kept.
        assertEquals(200, loaded.getWidth());
        assertEquals(100, loaded.getHeight());
        // The centre pixel is checked against loose bounds, because JPEG compression moves the
        // exact red.
        int pixel = loaded.getPixel(100, 50);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
    }

    @Test
    public void turnsThePictureByItsExifOrientation() throws Exception {
        File file = writeJpeg(800, 400, ExifInterface.ORIENTATION_ROTATE_90);
        Bitmap loaded = new BitmapLoader(RuntimeEnvironment.getApplication()).loadBitmap(file.getPath(), 200);
        // With a 90-degree EXIF turn, the same 800x400 file comes back as 100x200, so width and
        // height swap.
        assertEquals(100, loaded.getWidth());
        assertEquals(200, loaded.getHeight());
    }

    @Test
    public void loadingLeavesNoStreamOfItsOwnOpen() throws Exception {
        File file = writeJpeg(80, 40, ExifInterface.ORIENTATION_NORMAL);
        for (int i = 0; i < 10; i++) {
            new BitmapLoader(RuntimeEnvironment.getApplication()).loadBitmap(file.getPath(), 20);
        }
        int open = 0;
        // Counts this process's open descriptors that resolve to the photo, after ten loads.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open += file.getCanonicalPath().equals(fd.getCanonicalPath()) ? 1 : 0;
        }
        // the host's BitmapFactory.decodeFile (the bounds pass) keeps one open a call; the loader's two streams must not
        assertTrue(open <= 10);
    }

    @Test
    public void missingFileGivesNull() {
        // A path to a file that does not exist gives null, not an exception.
        assertNull(new BitmapLoader(RuntimeEnvironment.getApplication()).loadBitmap("/no/such/file.jpg", 200));
    }

    @Test
    public void correctOrientationTurnsByExifAndKeepsNull() throws Exception {
        File file = writeJpeg(80, 40, ExifInterface.ORIENTATION_ROTATE_270);
        Bitmap turned = ImageUtils.correctOrientation(file.getPath(), Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888));
        // The EXIF turn is read from the file, and ROTATE_270 turns the given 80x40 bitmap into
        // 40x80.
        assertEquals(40, turned.getWidth());
        assertEquals(80, turned.getHeight());
        // A null bitmap comes back as null, even when the file has an orientation.
        assertNull(ImageUtils.correctOrientation(file.getPath(), null));
    }
}
