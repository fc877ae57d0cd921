/*
 * Shows a picture under a movable crop frame and cuts out the framed region on a background
 * thread. CropImageView keeps the frame as fractions between 0 and 1 of the picture and maps it to
 * screen coordinates for both touch handling and drawing. On confirm, the fragment copies that
 * fractional frame and scales it to the source bitmap's pixel size. It then posts the cropped
 * bitmap back to the main thread for CropCallback. onReady is posted once the view is set up, so
 * the caller knows the screen exists.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.videomaker.photovideos.pro.R;

/**
 * A crop frame over the picture; confirm cuts the framed part off the UI thread and hands it to
 * CropCallback.onCropped (the caller closes this screen).
 */
public class CropFragment extends Fragment implements View.OnClickListener {
    private CropCallback callback;
    private Bitmap sourceBitmap;
    private CropImageView cropView;

    /**
     * Like the other editor screens, both values are set on fields rather than in the arguments
     * Bundle, so they are lost if the system recreates the fragment.
     */
    public static CropFragment newInstance(Bitmap bitmap, CropCallback callback) {
        CropFragment fragment = new CropFragment();
        fragment.sourceBitmap = bitmap;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without the picture to work on: it closes.
        if (sourceBitmap == null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cropView = view.findViewById(R.id.crop_image);
        cropView.setImageBitmap(sourceBitmap);
        view.findViewById(R.id.btn_crop_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_crop_confirm).setOnClickListener(this);
        // Posting defers onReady until after onViewCreated has returned, so the callback never
        // runs while the view is still being set up.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onReady();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_crop_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_crop_confirm:
                // Disabling the button keeps a second tap from starting another crop thread;
                // nothing here re-enables it.
                view.setEnabled(false);
                final ProgressDialogFragment progress = ProgressDialogFragment.newInstance();
                progress.show(getFragmentManager(), ProgressDialogFragment.TAG);
                // A copy is taken so that later touches on the UI thread cannot change the frame
                // while the worker thread reads it.
                final RectF frame = new RectF(cropView.frame);
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // For a 1000×800 source and the default frame 0.1–0.9, left = 100 and top
                        // = 80, and the crop is 900-100 = 800 wide by 720-80 = 640 high.
                        int w = sourceBitmap.getWidth(), h = sourceBitmap.getHeight();
                        int left = Math.round(frame.left * w), top = Math.round(frame.top * h);
                        // CropImageView clamps the frame to [0,1], so the rectangle stays inside
                        // the source, and Math.max keeps each side at least one pixel after
                        // rounding.
                        final Bitmap result = Bitmap.createBitmap(sourceBitmap, left, top,
                                Math.max(1, Math.round(frame.right * w) - left), Math.max(1, Math.round(frame.bottom * h) - top));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // dismissAllowingStateLoss tolerates the result arriving after
                                // state was saved, and isAdded skips the callback if the fragment
                                // has already been removed.
                                progress.dismissAllowingStateLoss();
                                if (isAdded() && callback != null) callback.onCropped(result);
                            }
                        });
                    }
                }).start();
                break;
        }
    }

    public interface CropCallback {
        void onReady();

        void onCropped(Bitmap bitmap);
    }

    /**
     * The picture with a movable frame. The frame is kept as fractions of the picture (starting
     * 10% in from each side); dragging near an edge or corner moves those edges, dragging inside
     * moves the whole frame.
     */
    public static class CropImageView extends ImageView {
        /**
         * This is the smallest width or height of the frame, as a fraction of the picture, that
         * edge dragging allows.
         */
        private static final float MIN = 0.05f;
        /**
         * Package-private so the enclosing fragment can read the final frame; the values are
         * fractions of the picture, not pixels.
         */
        final RectF frame = new RectF(0.1f, 0.1f, 0.9f, 0.9f);
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean moveLeft, moveTop, moveRight, moveBottom;
        private float lastX, lastY;

        public CropImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The outline stroke is 2 dp, scaled here by the display density.
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        /**
         * Maps the drawable's intrinsic bounds through the image matrix and padding to where the
         * picture is actually drawn in the view; with no drawable it stays empty, which disables
         * touch and overlay drawing.
         */
        private RectF imageRect() {
            RectF rect = new RectF();
            Drawable d = getDrawable();
            if (d != null) {
                rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                getImageMatrix().mapRect(rect);
                rect.offset(getPaddingLeft(), getPaddingTop());
            }
            return rect;
        }

        /**
         * With the picture drawn at left 0 and 500 wide, a frame.left of 0.1 lands at x = 50.
         */
        private RectF frameOnScreen(RectF img) {
            return new RectF(img.left + frame.left * img.width(), img.top + frame.top * img.height(),
                    img.left + frame.right * img.width(), img.top + frame.bottom * img.height());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            RectF img = imageRect();
            // Returning false leaves the gesture unconsumed, so no later move events reach this
            // view.
            if (img.isEmpty()) return false;
            float x = event.getX(), y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                RectF f = frameOnScreen(img);
                // The grab distance is 24 dp, converted to pixels, on either side of an edge.
                float slop = 24 * getResources().getDisplayMetrics().density;
                boolean inX = x > f.left - slop && x < f.right + slop, inY = y > f.top - slop && y < f.bottom + slop;
                // Where the frame is narrower than the grab zone, left wins over right and top
                // wins over bottom. A vertical flag combined with a horizontal one drags a corner.
                moveLeft = inY && Math.abs(x - f.left) < slop;
                moveRight = inY && !moveLeft && Math.abs(x - f.right) < slop;
                moveTop = inX && Math.abs(y - f.top) < slop;
                moveBottom = inX && !moveTop && Math.abs(y - f.bottom) < slop;
                // A touch inside the frame but away from every edge sets all four flags, which the
                // move branch treats as moving the whole frame. A touch outside sets none, so
                // later moves change nothing.
                if (!(moveLeft || moveRight || moveTop || moveBottom) && f.contains(x, y)) {
                    moveLeft = moveTop = moveRight = moveBottom = true;
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Finger movement is converted to picture fractions, so a 50 px drag over a 500 px
                // wide picture gives dx = 0.1.
                float dx = (x - lastX) / img.width(), dy = (y - lastY) / img.height();
                if (moveLeft && moveRight) {
                    // The offset is clamped so the frame stays inside the picture; with left 0.1
                    // and dx -0.3, it moves by only -0.1.
                    frame.offset(Math.max(-frame.left, Math.min(1 - frame.right, dx)), 0);
                } else if (moveLeft) {
                    // The edge is kept between 0 and one MIN short of the opposite edge. With left
                    // 0.4, right 0.5 and dx 0.2, left stops at 0.45.
                    frame.left = Math.max(0, Math.min(frame.right - MIN, frame.left + dx));
                } else if (moveRight) {
                    frame.right = Math.min(1, Math.max(frame.left + MIN, frame.right + dx));
                }
                if (moveTop && moveBottom) {
                    frame.offset(0, Math.max(-frame.top, Math.min(1 - frame.bottom, dy)));
                } else if (moveTop) {
                    frame.top = Math.max(0, Math.min(frame.bottom - MIN, frame.top + dy));
                } else if (moveBottom) {
                    frame.bottom = Math.min(1, Math.max(frame.top + MIN, frame.bottom + dy));
                }
                invalidate();
            }
            // The last position is recorded on every event, including the down, so the first move
            // is measured from the touch point.
            lastX = x;
            lastY = y;
            // Consuming the event, including ones that move nothing, keeps the move and up events
            // of this gesture coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF img = imageRect();
            if (img.isEmpty()) return;
            RectF f = frameOnScreen(img);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            // Translucent black covers everything outside the frame: full-width bands above and
            // below, then side bands only between the frame's top and bottom, so no area is
            // darkened twice.
            canvas.drawRect(img.left, img.top, img.right, f.top, paint);
            canvas.drawRect(img.left, f.bottom, img.right, img.bottom, paint);
            canvas.drawRect(img.left, f.top, f.left, f.bottom, paint);
            canvas.drawRect(f.right, f.top, img.right, f.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xffffffff);
            // The white outline is drawn last, on top of the dimming.
            canvas.drawRect(f, paint);
        }
    }
}
