/*
 * Builds a square picture-in-picture view: one photo is shown twice, blurred to fill the
 * background and sharp inside a mask shape, with a frame bitmap drawn over both. setupPip must run
 * first, because it creates the layout store, loads the photo and its blurred copy, decodes the
 * layout's shape and frame resources, and builds all four matrices. switchEntity, the setters that
 * reset a matrix, and the touch handler all rely on those matrices existing. onDraw composites the
 * bitmaps through their matrices. Drag, pinch and two-finger rotation change only the foreground
 * matrix, and only when the first finger lies inside maskRect.
 */
package com.me.hoavt.photo.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.me.hoavt.photo.pip.sticker.BaseSticker;
import com.me.hoavt.photo.pip.util.BitmapLoader;
import com.me.hoavt.photo.pip.util.BitmapUtils;
import com.me.hoavt.photo.pip.util.Logger;
import com.me.hoavt.photo.pip.util.MaskLayout;
import com.me.hoavt.photo.pip.util.Utils;

import java.io.File;

public class PIPView extends View {

    private static final String TAG = PIPView.class.getSimpleName();
    /**
     * Blur radius passed to BitmapUtils.blur each time a background copy is made.
     */
    private final int blurRadius = 12;
    public Context context = null;

    // store layout information
    private MaskLayout layoutStore = null;
    private int curLayoutId = 0;
    private BaseSticker curEntity = null;

    /**
     * Fixed square sized from the screen width when the view is created, not from the measured
     * size; every layout computation uses it.
     */
    private RectF viewRect = null;

    private Bitmap bitmapBackgroundBlured;
    private Bitmap bitmapImage;
    private Bitmap bitmapMaskImage;
    private Bitmap bitmapMaskShape;

    private Matrix matrixBackgroundBlured;
    private Matrix matrixImage;
    private Matrix matrixMaskImage;
    private Matrix matrixMaskShape;

    private Paint paint = null;
    private Paint xferPaint = null;

    /**
     * The mask shape's bounds in view pixels, set by layoutMask. It is used both for hit testing
     * and for sizing the foreground.
     */
    private RectF maskRect = new RectF();

    /**
     * Snapshot of matrixImage taken when a gesture starts. Each move rebuilds from it, so offsets
     * are totals since the gesture began and do not accumulate.
     */
    private Matrix savedMatrix = new Matrix();
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAG = 1;
    private static final int STATE_ZOOM = 2;

    private int touchMode = STATE_IDLE;
    private PointF lastTouchPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing and angle captured when the second pointer goes down; zoom and rotation are
     * measured relative to these.
     */
    private float oldDistance = 1f;
    private float oldRotation = 0;

    // current rotation angle of the gesture
    private float rotation = 0;

    public PIPView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PIPView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PIPView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        initPaints();
        int scrWidth = Utils.getScreenSize(context)[0];
        // square view with the screen width as side
        viewRect = new RectF(0, 0, scrWidth, scrWidth);
    }

    /**
     * If bgPath is null or missing, bitmapImage stays unset, so isReady fails and initMatrices
     * returns without building matrices.
     */
    public void setupPip(String bgPath, int layoutId) {
        layoutStore = new MaskLayout();
        setImage(bgPath);
        setEntity(layoutId);
        initMatrices();
        invalidate();
    }

    /**
     * layoutStore is only created in setupPip and set to null by release, so setupPip must have
     * run more recently than release. The background matrix is kept; only the mask and foreground
     * are laid out again.
     */
    public void switchEntity(int layoutId) {
        setEntity(layoutId);
        resetMatrices();
        invalidate();
    }

    private void initMatrices() {
        // Both matrix builders skip quietly until every bitmap is loaded, which leaves the
        // matrices null.
        if (!isReady() || curEntity == null) {
            return;
        }
        //background
        matrixBackgroundBlured = new Matrix();
        layoutBackground();
        //mask
        matrixMaskShape = new Matrix();
        maskRect = new RectF();
        //mask image
        matrixMaskImage = new Matrix();
        // layoutMask must run before layoutForeground, because it fills maskRect, which the
        // foreground sizing reads.
        layoutMask();
        //foreground
        matrixImage = new Matrix();
        layoutForeground();
    }

    private void resetMatrices() {
        if (!isReady() || curEntity == null) {
            return;
        }
        //mask
        matrixMaskShape.reset();
        maskRect.setEmpty();
        //mask image
        matrixMaskImage.reset();
        layoutMask();
        //foreground
        matrixImage.reset();
        layoutForeground();
    }

    private void layoutForeground() {
        // Example: view 1080 and frame 540 give xScale 2, so entity (100,50) maps to the mask
        // corner (200,100). With a 200-wide shape, maskRect is 400 wide and scale is 400/540. A
        // 1080-wide photo then becomes 800 wide and diffX = -200.
        float xScale = viewRect.width() * 1f / bitmapMaskImage.getWidth();

        float xMapTopLeft = xScale * curEntity.x;
        float yMapTopLeft = xScale * curEntity.y;
        // scale so the image fits the mask width
        float scale = maskRect.width() * 1f / bitmapMaskImage.getWidth();
        float scaleHeight = bitmapImage.getHeight() * scale;
        float scaleWidth = bitmapImage.getWidth() * scale;
        //diff center
        float diffX = (maskRect.width() - scaleWidth) / 2;
        float diffY = (maskRect.height() - scaleHeight) / 2;
        Logger.debug(TAG, "diffY=" + diffY);
        // move to the mask's top-left corner and scale around it, then center: diffX and diffY
        // are already in view pixels, so they come after the scale
        matrixImage.postTranslate(xMapTopLeft, yMapTopLeft);
        matrixImage.postScale(scale, scale, xMapTopLeft, yMapTopLeft);
        matrixImage.postTranslate(diffX, diffY);
    }

    private void layoutBackground() {
        int width = bitmapBackgroundBlured.getWidth();
        int height = bitmapBackgroundBlured.getHeight();
        float scaleX = viewRect.width() * 1f / width;
        float scaleY = viewRect.height() * 1f / height;
        // Takes the larger of the two scales so the background covers the whole square. Example:
        // 1080x720 on 1080x1080 gives scaleX 1 and scaleY 1.5, so scale is 1.5.
        float scale = (Float.compare(scaleX, scaleY) < 0) ? scaleY : scaleX;
        // Centering first, then scaling about the view centre, keeps the image centred. In the
        // example, diffY = 180 and the scaled image spans x -270..1350 and y 0..1080.
        float diffX = (viewRect.width() - width) / 2;
        float diffY = (viewRect.height() - height) / 2;
        matrixBackgroundBlured.postTranslate(diffX, diffY);
        matrixBackgroundBlured.postScale(scale, scale, viewRect.centerX(), viewRect.centerY());
    }

    private void layoutMask() {
        // Entity coordinates are in frame-bitmap pixels, and this scale converts them to view
        // pixels.
        float scale = viewRect.width() * 1f / bitmapMaskImage.getWidth();
        float x = scale * curEntity.x;
        float y = scale * curEntity.y;
        Logger.debug(TAG, "setMatricesMask1: old:x=" + curEntity.x + "_y=" + curEntity.y + "__" + "new:x=" + x + "_y=" + y);
        matrixMaskShape.postTranslate(x, y);
        // Scaling about (x,y) keeps that point fixed, so the matrix translation read back below is
        // exactly (x,y) and becomes maskRect's top-left.
        matrixMaskShape.postScale(scale, scale, x, y);
        float[] values = new float[9];
        matrixMaskShape.getValues(values);
        float rateX = values[2];
        float rateY = values[5];
        float scaleWidth = bitmapMaskShape.getWidth() * scale;
        float scaleHeight = bitmapMaskShape.getHeight() * scale;
        maskRect.set(rateX, rateY, rateX + scaleWidth, rateY + scaleHeight);
        Logger.debug(TAG, "_rectMaskShape=" + maskRect + "_x=" + values[2] + "_y=" + values[5]);

        // The frame is centred and then scaled about the view centre, so its width spans the view
        // width.
        float diffX = (viewRect.width() - bitmapMaskImage.getWidth()) / 2;
        float diffY = (viewRect.height() - bitmapMaskImage.getHeight()) / 2;
        matrixMaskImage.postTranslate(diffX, diffY);
        matrixMaskImage.postScale(scale, scale, viewRect.centerX(), viewRect.centerY());
    }

    private void logSizes() {
        Logger.debug(TAG, "bitmapBackgroundBlured:w=" + bitmapBackgroundBlured.getWidth() +
                "_h=" + bitmapBackgroundBlured.getHeight());
        Logger.debug(TAG, "bitmapMaskShape:w=" + bitmapMaskShape.getWidth() +
                "_h=" + bitmapMaskShape.getHeight());
        Logger.debug(TAG, "bitmapImage:w=" + bitmapImage.getWidth() +
                "_h=" + bitmapImage.getHeight());
        Logger.debug(TAG, "bitmapMaskImage:w=" + bitmapMaskImage.getWidth() +
                "_h=" + bitmapMaskImage.getHeight());
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);
        xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private void setImage(String bgPath) {
        if (bgPath != null) {
            File imageFile = new File(bgPath);
            if (imageFile.exists()) {
                bitmapImage = BitmapUtils.recycle(bitmapImage);
                // The blurred background is derived from this same photo, so the two always start
                // from one image here.
                bitmapImage = new BitmapLoader(context).loadBitmap(bgPath, (int) viewRect.width());
                bitmapBackgroundBlured = BitmapUtils.recycle(bitmapBackgroundBlured);
                bitmapBackgroundBlured = BitmapUtils.blur(bitmapImage, blurRadius);
            }
        }
    }

    public void setBackgroundImage(Bitmap backgroundBitmap) {
        if (BitmapUtils.isValid(backgroundBitmap)) {
            // This needs a non-null matrixBackgroundBlured, which exists only after setupPip has
            // built the matrices.
            Bitmap scaled = BitmapUtils.scale(backgroundBitmap, (int) viewRect.width());
            bitmapBackgroundBlured = BitmapUtils.recycle(bitmapBackgroundBlured);
            bitmapBackgroundBlured = BitmapUtils.blur(scaled, blurRadius);
            BitmapUtils.recycle(scaled);
            matrixBackgroundBlured.reset();
            layoutBackground();
            invalidate();
        }
    }

    /**
     * Passing false for resetMatrix keeps the user's current pan, zoom and rotation, which are
     * then applied to the new bitmap.
     */
    public void setForegroundBitmap(Bitmap bitmap, boolean resetMatrix) {
        if (BitmapUtils.isValid(bitmap)) {
            bitmapImage = BitmapUtils.recycle(bitmapImage);
            bitmapImage = BitmapUtils.scale(bitmap, (int) viewRect.width());
            if (resetMatrix) {
                matrixImage.reset();
                layoutForeground();
            }
            invalidate();
        }
    }

    public void setBackgroundImage(String path) {
        if (path != null) {
            File imageFile = new File(path);
            if (imageFile.exists()) {
                Bitmap backgroundBitmap = new BitmapLoader(context).loadBitmap(path, (int) viewRect.width());
                bitmapBackgroundBlured = BitmapUtils.recycle(bitmapBackgroundBlured);
                bitmapBackgroundBlured = BitmapUtils.blur(backgroundBitmap, blurRadius);
                BitmapUtils.recycle(backgroundBitmap);
                matrixBackgroundBlured.reset();
                layoutBackground();
                invalidate();
            }
        }
    }

    public void setForegroundImage(String path) {
        if (path != null) {
            File imageFile = new File(path);
            if (imageFile.exists()) {
                bitmapImage = BitmapUtils.recycle(bitmapImage);
                bitmapImage = new BitmapLoader(context).loadBitmap(path, (int) viewRect.width());
                // Reloading from a path always discards the gesture transform and places the photo
                // again from maskRect.
                matrixImage.reset();
                layoutForeground();
                invalidate();
            }
        }
    }

    private void setEntity(int layoutId) {
        curLayoutId = layoutId;
        // Each earlier shape and frame bitmap is recycled before its replacement is stored. The
        // shape is stored as a copy of the decoded resource, while the frame is kept as decoded.
        curEntity = layoutStore.getMask(curLayoutId);

        Logger.debug(TAG, "curLayoutIDxx=" + layoutId + "_curEntity=" + curEntity + "_arrLayoutPIP=" + layoutStore.getMaskCount());
        Bitmap bmpMaskShape = BitmapFactory.decodeResource(context.getResources(), curEntity.maskShapeResId);
        Logger.debug(TAG, "bmpMaskShape:w=" + bmpMaskShape.getWidth() + "_h=" + bmpMaskShape.getHeight());
        bitmapMaskShape = BitmapUtils.recycle(bitmapMaskShape);
        bitmapMaskShape = BitmapUtils.copy(bmpMaskShape);
        bitmapMaskImage = BitmapUtils.recycle(bitmapMaskImage);
        bitmapMaskImage = BitmapFactory.decodeResource(context.getResources(), curEntity.maskImageResId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAll(canvas);
    }

    private void drawAll(Canvas canvas) {
        if (isReady()) {
            Logger.debug(TAG, "start draw.");
            canvas.drawBitmap(bitmapBackgroundBlured, matrixBackgroundBlured, paint);
            // The offscreen layer keeps SRC_IN from combining with the background. The photo
            // survives only where the mask shape has pixels; drawn straight to the canvas, it
            // would also show wherever the background was already painted.
            int saveCount = canvas.saveLayer(viewRect, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(bitmapMaskShape, matrixMaskShape, paint);
            canvas.drawBitmap(bitmapImage, matrixImage, xferPaint);
            canvas.restoreToCount(saveCount);
            // The frame is drawn last, outside the layer, so it sits above both the background and
            // the clipped photo.
            canvas.drawBitmap(bitmapMaskImage, matrixMaskImage, paint);
        }
    }

    private boolean isReady() {
        return (BitmapUtils.isValid(bitmapBackgroundBlured) && BitmapUtils.isValid(bitmapMaskShape)
                && BitmapUtils.isValid(bitmapMaskImage) && BitmapUtils.isValid(bitmapImage));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouched = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Returning false for a down outside the mask means, under Android's rules, that
                // the view receives no later events of that gesture.
                if (isTouchInside(event)) {
                    savedMatrix.set(matrixImage);
                    lastTouchPoint.set(event.getX(), event.getY());
                    touchMode = STATE_DRAG;
                    invalidate();
                } else {
                    isTouched = false;
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                oldDistance = spacing(event);
                // A second finger starts zoom only if the fingers are more than 10 px apart, which
                // keeps newDistance/oldDistance from dividing by a near-zero spacing.
                if (oldDistance > 10f) {
                    savedMatrix.set(matrixImage);
                    computeMidPoint(midPoint, event);
                    touchMode = STATE_ZOOM;
                }
                oldRotation = computeRotation(event);
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. After going from two fingers to one,
                // nothing moves until a new down arrives.
                touchMode = STATE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (isTouchInside(event)) {
                    if (touchMode == STATE_DRAG) {
                        matrixImage.set(savedMatrix);
                        float xmoving = event.getX() - lastTouchPoint.x;
                        float ymoving = event.getY() - lastTouchPoint.y;
                        matrixImage.postTranslate(xmoving, ymoving);
                    } else if (touchMode == STATE_ZOOM) {
                        float newDistance = spacing(event);
                        if (newDistance > 10f) {
                            matrixImage.set(savedMatrix);
                            float scale = newDistance / oldDistance;
                            matrixImage.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        if (bitmapImage != null) {
                            //rotation
                            if (event.getPointerCount() == 2) {
                                rotation = computeRotation(event);
                                // The angle is the total rotation since the second finger went
                                // down, added after the matrix was reset from savedMatrix.
                                float motionValue = rotation - oldRotation;
                                Logger.debug(TAG, "rotation value=" + motionValue);

                                float[] values = new float[9];
                                matrixImage.getValues(values);
                                float xTrans = values[2];
                                float yTrans = values[5];
                                float scale = values[0];
                                Logger.debug(TAG, "bitmap: w=" + bitmapImage.getWidth() + "_h=" + bitmapImage.getHeight());
                                // The pivot is the matrix translation plus half the bitmap size
                                // times values[0], which is taken as the current scale.
                                float pivotX = bitmapImage.getWidth() / 2 * scale;
                                float pivotY = bitmapImage.getHeight() / 2 * scale;
                                matrixImage.postRotate(motionValue, xTrans + pivotX, yTrans + pivotY);
                            }
                        }
                    }
                    invalidate();
                }
            }
            break;
        }
        return isTouched;
    }

    private boolean isTouchInside(MotionEvent event) {
        // Only the first pointer is tested, and its coordinates are truncated to whole pixels.
        return maskRect.contains(((int) event.getX(0)), (int) event.getY(0));
    }

    protected float spacing(MotionEvent event) {
        float distance = 0;
        // Returns 0 unless exactly two pointers are down, so three-finger moves never pass the 10
        // px threshold.
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(x * x + y * y);
        }
        return distance;
    }

    private void computeMidPoint(PointF midPoint, MotionEvent event) {
        midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    private float computeRotation(MotionEvent event) {
        // Gives the angle of the vector from pointer 1 to pointer 0, between -180 and 180 degrees.
        // Example: pointer 0 at (200,100) and pointer 1 at (100,100) give 0; pointer 0 at
        // (100,200) gives 90.
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // square view: height follows the resolved width
        int measuredWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        // Only the width is resolved; height is set to the same value so the view stays square.
        int w = resolveSizeAndState(measuredWidth, widthMeasureSpec, 1);
        Logger.debug(TAG, "resolveSizeAndState w=" + w + "_h=" + w);
        setMeasuredDimension(w, w);
    }

    public Bitmap getBitmapBackgroundBlured() {
        return bitmapBackgroundBlured;
    }

    public void setBitmapBackgroundBlured(Bitmap bitmapBackgroundBlured) {
        // These bitmap setters recycle the previous bitmap and store the new one, but they neither
        // lay out again nor invalidate.
        this.bitmapBackgroundBlured = BitmapUtils.recycle(this.bitmapBackgroundBlured);
        this.bitmapBackgroundBlured = bitmapBackgroundBlured;
    }

    public Bitmap getBitmapImage() {
        return bitmapImage;
    }

    public void setBitmapImage(Bitmap bitmapImage) {
        this.bitmapImage = BitmapUtils.recycle(this.bitmapImage);
        this.bitmapImage = bitmapImage;
    }

    public RectF getViewRect() {
        return viewRect;
    }

    public Bitmap getBitmapMaskImage() {
        return bitmapMaskImage;
    }

    public void setBitmapMaskImage(Bitmap bitmapMaskImage) {
        this.bitmapMaskImage = BitmapUtils.recycle(this.bitmapMaskImage);
        this.bitmapMaskImage = bitmapMaskImage;
    }

    public Bitmap getBitmapMaskShape() {
        return bitmapMaskShape;
    }

    public void setBitmapMaskShape(Bitmap bitmapMaskShape) {
        this.bitmapMaskShape = BitmapUtils.recycle(this.bitmapMaskShape);
        this.bitmapMaskShape = bitmapMaskShape;
    }

    public Matrix getMatrixBackgroundBlured() {
        return matrixBackgroundBlured;
    }

    public void setMatrixBackgroundBlured(Matrix matrixBackgroundBlured) {
        // These matrix setters replace the reference that drawing and gestures use next, without
        // copying.
        this.matrixBackgroundBlured = matrixBackgroundBlured;
    }

    public Matrix getMatrixMaskImage() {
        return matrixMaskImage;
    }

    public void setMatrixMaskImage(Matrix matrixMaskImage) {
        this.matrixMaskImage = matrixMaskImage;
    }

    public Matrix getMatrixImage() {
        return matrixImage;
    }

    public void setMatrixImage(Matrix matrixImage) {
        this.matrixImage = matrixImage;
    }

    public Matrix getMatrixMaskShape() {
        return matrixMaskShape;
    }

    public void setMatrixMaskShape(Matrix matrixMaskShape) {
        this.matrixMaskShape = matrixMaskShape;
    }

    /**
     * After this call, the view cannot draw or switch layouts until setupPip runs again, since the
     * bitmaps are recycled and layoutStore is null.
     */
    public void release() {
        curLayoutId = -1;
        touchMode = STATE_IDLE;

        oldDistance = 1f;
        oldRotation = 0;
        rotation = 0;

        if (layoutStore != null) {
            layoutStore.recycle();
            layoutStore = null;
        }
        BitmapUtils.recycleAll(bitmapBackgroundBlured, bitmapImage, bitmapMaskImage, bitmapMaskShape);
        Utils.clearAll(matrixBackgroundBlured, matrixImage, matrixMaskImage, matrixMaskShape, curEntity, viewRect, paint, xferPaint,
                maskRect, savedMatrix, lastTouchPoint, midPoint);
    }
}
