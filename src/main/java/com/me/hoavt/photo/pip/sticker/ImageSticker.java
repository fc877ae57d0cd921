package com.me.hoavt.photo.pip.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.me.hoavt.photo.pip.PIPViewParent;
import com.me.hoavt.photo.pip.util.BitmapUtils;

/**
 * A picture sticker; its content rect is the bitmap's size.
 */
public class ImageSticker extends BaseSticker {
    private Bitmap bitmap;

    public ImageSticker(PIPViewParent parent, int index) {
        super(parent, index);
    }

    /**
     * Keeps the bitmap (the save copy shares it); the first one places the sticker.
     */
    public ImageSticker setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            setContentSize(bitmap.getWidth(), bitmap.getHeight(), true);
        }
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getType() {
        return TYPE_IMAGE;
    }

    @Override
    public void draw(Canvas canvas) {
        if (BitmapUtils.isValid(bitmap)) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        super.draw(canvas);
    }

    @Override
    public void recycle() {
        bitmap = BitmapUtils.recycle(bitmap);
    }
}
