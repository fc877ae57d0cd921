package com.me.hoavt.photo.pip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.me.hoavt.photo.pip.PIPViewParent;

import com.ralviria.foldergallery.HostDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File writeJpeg(int width, int height, int orientation) throws Exception {
        return new File(HostDevice.photo(folder.getRoot(), "photo" + orientation + ".jpg", Color.RED, width, height,
                orientation));
    }

    @Test
    public void correctOrientationTurnsByExifAndKeepsNull() throws Exception {
        File file = writeJpeg(80, 40, ExifInterface.ORIENTATION_ROTATE_270);
        Bitmap turned = ImageUtils.correctOrientation(file.getPath(), Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888));
        assertEquals(40, turned.getWidth());
        assertEquals(80, turned.getHeight());
        assertNull(ImageUtils.correctOrientation(file.getPath(), null));
    }

    @Test
    public void pipViewBlursAndScalesCopiesAndLeavesTheCallersBitmap() throws Exception {
        PIPViewParent view = new PIPViewParent(RuntimeEnvironment.getApplication());
        view.setupPip(writeJpeg(200, 100, ExifInterface.ORIENTATION_NORMAL).getPath(), 0);
        assertNotSame(view.getBitmapImage(), view.getBitmapBackgroundBlured());
        assertFalse(view.getBitmapImage().isRecycled());
        // already at the view's size, so a scale that hands back its source would recycle it here
        int side = (int) view.getViewRect().width();
        Bitmap photo = Bitmap.createBitmap(side, side / 2, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        view.setBackgroundImage(photo);
        view.setForegroundBitmap(photo, true);
        assertFalse(photo.isRecycled());
        assertNotSame(photo, view.getBitmapImage());
        assertTrue(BitmapUtils.isValid(view.getBitmapBackgroundBlured()));
    }
}
