/*
 * Loads an image file as a bitmap that fits inside a maxSize by maxSize box and is turned upright
 * by its EXIF orientation. loadBitmap first stores the EXIF angle in rotation, then stores the
 * target size in scaledWidth and scaledHeight, and decodeSampled reads both fields, so the steps
 * must run in that order. Decoding first shrinks by a power of two, then a matrix applies the
 * exact scale and the rotation in one pass.
 */
package com.me.hoavt.photo.pip.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapLoader {
    /**
     * Angle in degrees (0, 90, 180 or 270) set by loadBitmap and read by decodeSampled for the
     * same image.
     */
    float rotation;
    private Context context;
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Holds the subsampled decode before it is scaled and rotated; callers get the separate bitmap
     * made by createBitmap.
     */
    private Bitmap bitmap;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    public Bitmap loadBitmap(String path, int maxSize) {
        rotation = readExifRotation(path);
        computeScaledSize(path, maxSize);

        return decodeSampled(path, scaledWidth, scaledHeight);

    }

    /**
     * Fits the image into the maxSize box while keeping its aspect ratio, e.g. 4000x3000 with
     * maxSize 1024 gives ratio 1.333, so width 1024 and height 1024 / 1.333 = 768; 3000x4000 gives
     * height 1024 and width 768.
     */
    private void computeScaledSize(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;

        float newSize;
        float newHeight;
        float ratio = ((float) width) / height;

        // A square image has ratio 1 and takes the portrait branch, so both sides become maxSize.
        if (ratio > 1.f) { // landscape
            newSize = maxSize;
            newHeight = newSize / ratio;
        } else { // portrait
            newHeight = maxSize;
            newSize = newHeight * ratio;
        }

        // The casts truncate, so fractional sizes round down.
        scaledWidth = (int) newSize;
        scaledHeight = (int) newHeight;
    }

    private Bitmap decodeSampled(String path, int width, int height) {
        Bitmap rotated = null;
        int sampleSize = 1;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the bounds, so no pixel memory is allocated; the stream is opened again
            // below because this pass has already read from it.
            FileInputStream fis = new FileInputStream(path);


            BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            int dstWidth = options.outWidth;
            int dstHeight = options.outHeight;

            // Only the width is checked. For 4000 wide and target 1024: 2000 > 1024 halves once
            // (sampleSize 2, 2000x1500); 1000 > 1024 fails, so the decode stays at least as large
            // as the target.
            while (dstWidth / 2 > width) {
                dstWidth /= 2;
                dstHeight /= 2;
                sampleSize *= 2;
            }

            // Ratios that take the subsampled size to the exact target, e.g. 1024 / 2000 = 0.512
            // and 768 / 1500 = 0.512.
            float widthRatio = (float) width / dstWidth;
            float heightRatio = (float) height / dstHeight;

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            // Turns off density scaling so the decoded size depends only on inSampleSize.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            fis = new FileInputStream(path);

            bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            if (bitmap == null)
                return null;

            Matrix matrix = new Matrix();
            matrix.postScale(widthRatio, heightRatio);
            // Rotation is applied after scaling, so a 90 or 270 degree turn swaps the output
            // sides, e.g. 1024x768 becomes 768x1024.
            matrix.postRotate(rotation);

            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (FileNotFoundException e) {
            // A missing or unreadable path shows a toast and the method returns null, as it also
            // does after an IOException.
            Toast.makeText(context, "Image format not supported...please choose other image...",
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotated;
    }


    /**
     * Maps the EXIF orientation tag to degrees of clockwise rotation.
     */
    static float readExifRotation(String imagePath) {
        int readOrient = 1;
        float rotate;

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            readOrient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        switch (readOrient) {
            case ExifInterface.ORIENTATION_NORMAL:
                rotate = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            // Mirrored, transposed and unknown orientations all give 0, so no flip is applied.
            default:
                rotate = 0;
        }

        return rotate;
    }


}
