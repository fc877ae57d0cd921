// Stand-in for the maker's filter library (bsoft.com.lib_filter): shows a picture through a blend filter, rendered on the CPU.
package bsoft.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import bsoft.com.lib_filter.filter.gpu.blend.BlendFilter;
import bsoft.com.lib_filter.filter.gpu.util.BitmapUtils;

public class GPUImageView extends View {
    private static final int PREVIEW_SIZE = 720;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap image, rendered;
    private BlendFilter filter;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a preview-sized copy of the bitmap. */
    public void setImage(Bitmap bitmap) {
        image = bitmap == null ? null : BitmapUtils.scaleBitmap(bitmap, PREVIEW_SIZE, PREVIEW_SIZE);
        requestRender();
    }

    public void setFilter(BlendFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public BlendFilter getFilter() {
        return filter;
    }

    /** Renders the picture through the filter again (after the filter's mix changed). */
    public void requestRender() {
        rendered = image == null || filter == null ? image : filter.apply(image);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rendered == null) return;
        float scale = Math.min((float) getWidth() / rendered.getWidth(), (float) getHeight() / rendered.getHeight());
        float w = rendered.getWidth() * scale, h = rendered.getHeight() * scale;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawBitmap(rendered, null, new RectF(left, top, left + w, top + h), paint);
    }
}
