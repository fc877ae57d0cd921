/*
 * Checks that PIPViewParent works on its own copies and never recycles a bitmap it is handed.
 * setupPip loads a 200x100 solid red JPEG written to a temporary folder. The blurred background
 * must then be a separate bitmap and the foreground must still be live. Next, one bitmap already
 * sized to the view is passed as both background and foreground. It must stay unrecycled, must not
 * be kept as the foreground itself, and must still yield a valid blurred background.
 */
package com.me.hoavt.photo.pip.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.me.hoavt.photo.pip.PIPViewParent;

import com.ralviria.foldergallery.HostDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pipViewBlursAndScalesCopiesAndLeavesTheCallersBitmap() throws Exception {
        PIPViewParent view = new PIPViewParent(RuntimeEnvironment.getApplication());
        view.setupPip(HostDevice.photo(folder.getRoot(), "photo.jpg", Color.RED, 200, 100), 0);
        assertNotSame(view.getBitmapImage(), view.getBitmapBackgroundBlured());
        assertFalse(view.getBitmapImage().isRecycled());
        // already at the view's size, so a scale that hands back its source would recycle it here
        int side = (int) view.getViewRect().width();
        // The copy made with isMutable false is immutable, and its height is half the view's
        // width; a 400-pixel view gives a 400x200 photo.
        Bitmap photo = Bitmap.createBitmap(side, side / 2, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        view.setBackgroundImage(photo);
        view.setForegroundBitmap(photo, true);
        assertFalse(photo.isRecycled());
        assertNotSame(photo, view.getBitmapImage());
        assertTrue(BitmapUtils.isValid(view.getBitmapBackgroundBlured()));
    }
}
