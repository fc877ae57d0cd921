/*
 * A view that draws a list of image and text stickers over the picture drawn by PIPView, decides
 * per touch whether a sticker or the base view gets it, and reports the result to a ViewListener.
 * onTouchEvent first offers the event to the StickerList. If no sticker takes it, the view either
 * hit-tests (when a sticker type was focused) or hands the event to the base view. The fields
 * currentType, touchHandled and stickerDeleted carry state from one touch event to the next within
 * a gesture. StickerList reports deletions back through the StickerEventListener methods.
 * saveBitmap rebuilds a copy of the view with copies of its stickers and draws it into a square
 * bitmap.
 */
package com.me.hoavt.photo.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.me.hoavt.photo.pip.sticker.BaseSticker;
import com.me.hoavt.photo.pip.sticker.ImageSticker;
import com.me.hoavt.photo.pip.sticker.StickerEventListener;
import com.me.hoavt.photo.pip.sticker.StickerList;
import com.me.hoavt.photo.pip.sticker.TextSticker;
import com.me.hoavt.photo.pip.sticker.ViewListener;
import com.me.hoavt.photo.pip.util.Logger;
import com.me.hoavt.photo.pip.util.Utils;

public class PIPViewParent extends PIPView implements StickerEventListener {
	/**
	 * These values, along with NO_FOCUS and -1, are what currentType holds and what notifyTouch
	 * passes to the listener.
	 */
	public static final int TYPE_IMAGE = 0X102;
	public static final int TYPE_TEXT = 0X112;
	public static final int STATE_FOCUSED = 0X122;
	
	/**
	 * Equal to the initial value -1 of currentType, so a new view starts unfocused.
	 */
	public static final int NO_FOCUS = -1;

	private static final String TAG = PIPViewParent.class.getSimpleName();

	/**
	 * sticker view list.
	 */
	private StickerList stickerViewList;
	private Paint paint;
	/**
	 * view state listener
	 */
	private ViewListener listener;
	
	/**
	 * current type of focused image.
	 */
	private int currentType = -1;

	/**
	 * is currently some sticker deleted?
	 */
	private boolean stickerDeleted = false;
	/**
	 * set when the base view consumed the last touch event.
	 */
	private boolean touchHandled = false;
	private PIPViewParent snapshotView = null;
	
	public PIPViewParent(@NonNull Context context) {
		super(context);
		initStickers();
	}

	public PIPViewParent(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initStickers();
	}

	public PIPViewParent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initStickers();
	}

	private void initStickers() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setColor(Color.RED);
		stickerViewList = new StickerList(PIPViewParent.this);
	}
	
	/**
	 * draws the stickers over the picture.
	 */
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if (stickerViewList != null)
			stickerViewList.drawAll(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		boolean focusSticker = true;

		if(event == null)
			return false;

		// Once the base view has consumed a gesture, its ACTION_UP returns false here without
		// reaching stickers, the base view or the listener, and the flag is cleared for the next
		// gesture.
		if (touchHandled && event.getAction() == MotionEvent.ACTION_UP) {
			touchHandled = false;
			return false;
		}

		Logger.debug(TAG, "onTouch PIPView");

		// Every sticker is unselected before the event is re-dispatched; handleTouch may select
		// one again. STATE_FOCUSED is not NO_FOCUS, so it also triggers this.
		if (currentType != NO_FOCUS) {
			deselectAll();
		}

		// While the base view owns a drag, move events skip the stickers, so a sticker cannot take
		// over in mid-gesture.
		if (touchHandled && event.getAction() == MotionEvent.ACTION_MOVE) {
			focusSticker = false;
		}
		else {
			focusSticker = stickerViewList.handleTouch(event);
		}

		// nothing is focused and a sticker was just deleted: consume the up event.
		if (!focusSticker && stickerViewList.getSelectedIndex() == -1 && stickerDeleted && event.getAction() == MotionEvent.ACTION_UP) {
			// Clearing the flag means only the first unfocused up event after a deletion is
			// consumed this way.
			stickerDeleted = false;
			result = true;
		}
		else {
			Logger.debug(TAG, "onFocusedView result=" + focusSticker);
			// sticker is touched
			if (focusSticker && stickerViewList.getSelectedIndex() != -1) {
				// Type 0 maps to TYPE_IMAGE and 1 to TYPE_TEXT; any other value leaves currentType
				// unchanged.
				int idx = stickerViewList.get(stickerViewList.getSelectedIndex()).getType();
				if (idx == 0) { // image
					currentType = TYPE_IMAGE;
				} else if (idx == 1) { // text
					currentType = TYPE_TEXT;
				}
				Logger.debug(TAG, "onFocusedView 111111");
				Logger.debug(TAG, "onFocusedView idnx=" + idx + "_aaa=" + currentType);
				result = true;
				notifyTouch(event);
			}
			else {
				if (currentType == TYPE_IMAGE || currentType == TYPE_TEXT) {
					// A sticker type was focused but no sticker took the touch. A hitTest result
					// of -1 means a miss, 1 means text, and any other value is treated as image.
					int stickerType = stickerViewList.hitTest(event);
					if (stickerType != -1) {
						if (stickerType == 1)
							currentType = TYPE_TEXT;
						else
							currentType = TYPE_IMAGE;
						Logger.debug(TAG, "switch sticker");
						Logger.debug(TAG, "11  idnxbbb=" + currentType);
						Logger.debug(TAG, "onFocusedView 22222");
						result = true;
						notifyTouch(event);
					} else {
						Logger.debug(TAG, "outside sticker");
						deselectAll();
						currentType = NO_FOCUS;
						Logger.debug(TAG, "onFocusedView 3333333333");
						result = true;
						notifyTouch(event);
					}
				} else {
					// super touch event
					result = super.onTouchEvent(event);

					// This is recorded so that later ACTION_MOVE events of this gesture bypass the
					// stickers and its ACTION_UP is swallowed at the top of the method.
					touchHandled = result;

					if (result) {
						currentType = STATE_FOCUSED;
					}

					if (!result) {
						currentType = NO_FOCUS;
					}

					Logger.debug(TAG, "onFocusedView 4444444444");

					notifyTouch(event);

					Logger.debug(TAG, "result=" + result);
				}
			}
		}
		return result;
	}

	/**
	 * notifies the listener of the current focus type.
	 * @param event touch event
     */
	private void notifyTouch(MotionEvent event){
		Logger.debug(TAG, "onFocusedView callbackOnTouch 111111");
		Logger.debug(TAG, "onFocusedView callbackOnTouch getAction: " + (event.getAction() == MotionEvent.ACTION_DOWN));
		// The listener is optional; without one the focus change is only logged.
		if (listener != null) {
			Logger.debug(TAG, "onFocusedView callbackOnTouch 2233333");
			listener.onTouchCallback(currentType);
		}
	}

	/**
	 * initialize focused states.
	 */
	public void deselectAll(){
		// Only the sticker flags are cleared here; the StickerList selected index is not touched.
		if (stickerViewList != null && !stickerViewList.isEmpty()) {
			for (int i = 0; i < stickerViewList.size(); i ++) {
				stickerViewList.get(i).setSelected(false);
			}
		}
	}

	/**
	 * add sticker.
	 * @param stickerView
	 */
	public void addSticker(BaseSticker stickerView) {
		Logger.debug("stickerView: " + stickerView);

		stickerView.setParent(this);

		Logger.debug(TAG, "size=" + stickerViewList.size());
		// The index is the list size before the add, so it equals the sticker's position after the
		// add. For example, the third sticker gets index 2.
		stickerView.setIndex(stickerViewList.size());
		stickerViewList.add(stickerView);
		// The new sticker becomes the selected one, and currentType below is set to match it. As a
		// result, the next touch that misses every sticker goes through the hit-test branch of
		// onTouchEvent.
		stickerViewList.setSelectedIndex(stickerViewList.size()-1);
		stickerViewList.refresh();
		if (stickerView instanceof ImageSticker) {
			currentType = PIPViewParent.TYPE_IMAGE;
		} else if (stickerView instanceof TextSticker) {
			currentType = PIPViewParent.TYPE_TEXT;
		}
	}

	/*** implements of StickerEventListener */
	@Override
	public void onStickerSelected(int idx) {
		if (listener != null)
			listener.onStickerSelected(idx);
	}
	@Override
	public void onStickerDeleted(int idx) {
		Logger.debug(TAG, "bbb onStickerDeleted: 1=" + PIPViewParent.this + "_2" + "=" + stickerViewList + "_3" + "=" + (idx >= stickerViewList.size()) + "_4" + "=" + (idx < 0));
		Logger.debug(TAG, "bbb idx=" + idx + "_SIZE=" + stickerViewList.size());
		
		// An out-of-range idx is ignored, so a stale index from a sticker already removed does
		// nothing.
		if (this != null && stickerViewList != null && idx < stickerViewList.size() && idx >= 0) {
			BaseSticker stickerView = stickerViewList.get(idx);
			
			// The sticker is recycled and its index and the selection are cleared before it leaves
			// the list.
			stickerView.recycle();
			stickerView.setIndex(-1);
			stickerViewList.setSelectedIndex(-1);
			stickerViewList.remove(idx);
			stickerViewList.refresh();
			// onTouchEvent reads this flag to consume the up event that follows the deletion.
			stickerDeleted = true;
		}
	}
	@Override
	public void onStickerChanged(int idx) {
		if (listener != null)
			listener.onStickerChanged(idx);
	}

	/*** getters and setters */
	public StickerList getStickerViewList() {
		return stickerViewList;
	}
	public void setStickerViewList(StickerList stickerViewList) {
		this.stickerViewList = stickerViewList;
	}
	/**
	 * get currently focused sticker.
	 * @return focused sticker or null
	 */
	public BaseSticker getCurrentSticker(){
		BaseSticker sticker = null;
		// Returns null when the list is empty or no valid sticker is selected.
		if(!stickerViewList.isEmpty() && stickerViewList.getSelectedIndex() >= 0 && stickerViewList.getSelectedIndex() < stickerViewList.size())
			sticker = stickerViewList.get(stickerViewList.getSelectedIndex());
		return sticker;
	}

	/**
	 * set listener of view.
	 * @param listener
	 * @return this view
     */
	public PIPViewParent setListener(ViewListener listener) {
		this.listener = listener;
		// Returning the view allows calls to be chained.
		return this;
	}

	public void saveBitmap() {
		Logger.debug(TAG, "--------------saveAdaptive----------------");
		// The output is square, with both sides equal to the screen width. For example, a width of
		// 1080 gives a 1080×1080 ARGB_8888 bitmap of 1080·1080·4 = 4,665,600 bytes.
		int size = Utils.getScreenSize(context)[0];
		Bitmap bitmap = createSaveBitmap(size, size);
		// The bitmap is null after an OutOfMemoryError, in which case onBitmapSaved is not called.
		if (bitmap != null && listener != null) {
			listener.onBitmapSaved(bitmap);
		}
	}

	/**
	 * creates a bitmap of the given size and draws a copy of this view
	 * with its stickers into it.
	 * @param w bitmap width
	 * @param h bitmap height
	 * @return the bitmap, or null when out of memory
     */
	private Bitmap createSaveBitmap(int w, int h) {
		boolean result = false;
		Bitmap bitmapSaved = null;
		Logger.debug(TAG, "0 createSaveBitmap: w=" + w + "_h=" + h);

		float savedScaleRatio = 1*(w * 1.0f / getWidth());
		Logger.debug(TAG, "savedScaleRatio=" + savedScaleRatio);

		// The snapshot is kept in a field so that releaseAll can release it later.
		snapshotView = new PIPViewParent(getContext());

		Logger.debug(TAG, "this.getWidth()=" + getWidth() + "_getHeight()=" + getHeight());

		// The snapshot receives the same four layer bitmaps and matrices that this view returns
		// from its getters.
		snapshotView.setBitmapBackgroundBlured(getBitmapBackgroundBlured());
		snapshotView.setBitmapMaskShape(getBitmapMaskShape());
		snapshotView.setBitmapMaskImage(getBitmapMaskImage());
		snapshotView.setBitmapImage(getBitmapImage());

		snapshotView.setMatrixBackgroundBlured(getMatrixBackgroundBlured());
		snapshotView.setMatrixMaskShape(getMatrixMaskShape());
		snapshotView.setMatrixMaskImage(getMatrixMaskImage());
		snapshotView.setMatrixImage(getMatrixImage());

		// The copies are created with the snapshot as their parent, and i is passed as each copy's
		// index.
		StickerList snapshotStickers = new StickerList(snapshotView);

		BaseSticker copy;
		BaseSticker sticker;

		for (int i = 0; i < stickerViewList.size(); i ++) {
			sticker = stickerViewList.get(i);

			// Any sticker that is not an ImageSticker is cast to TextSticker.
			if (sticker instanceof ImageSticker) {
				copy = new ImageSticker(snapshotView, i);
				((ImageSticker) copy).setBitmap(((ImageSticker) sticker).getBitmap());

			} else {
				copy = new TextSticker(snapshotView, i);
				
				TextPaint p = ((TextSticker) sticker).getPaint();

				((TextSticker) copy).setTypeface(p.getTypeface());

				// A text shader takes precedence; the plain color is copied only when no shader is
				// set.
				if (p.getShader() == null) {
					((TextSticker) copy).getPaint().setColor(p.getColor());
				} else
					((TextSticker) copy).getPaint().setShader(p.getShader());

				((TextSticker) copy).getPaint().setTextSize(p.getTextSize());
				((TextSticker) copy).setText(((TextSticker) sticker).getText());
				((TextSticker) copy).setAlignment(((TextSticker) sticker).getAlignment());
				((TextSticker) copy).setPadding(((TextSticker) sticker).getPadding());
			}

			copy.setMatrix(sticker.getMatrix());

			copy.setLayer(sticker.getLayer());
			copy.setOpacity(sticker.getOpacity());

			// Each copy is drawn unselected, whatever the selection state of the original.
			copy.setSelected(false);
			copy.setBounds(sticker.getBounds());

			snapshotStickers.add(copy);
		}

		// The snapshot's own empty list from its constructor is replaced by the copies.
		snapshotView.setStickerViewList(snapshotStickers);

		try {
			bitmapSaved = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(bitmapSaved);
			snapshotView.draw(canvas);
			result = true;

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (listener != null)
				listener.onOutOfMemory();

			Logger.debug(TAG, "OutOfMemoryError... w=" + w + "_h" + h);
		}

		return result ? bitmapSaved : null;
	}

	/**
	 * scale matrix.
	 * @param matrix source matrix
	 * @param wRatio  width ratio
     * @return new scaled copy of the input matrix
     */
	private Matrix scaleMatrix(Matrix matrix, float wRatio) {
		Matrix result = new Matrix(matrix);

		float[] values = new float[9];
		matrix.getValues(values);
		float originx = values[Matrix.MTRANS_X];
		float originy = values[Matrix.MTRANS_Y];

		result.preScale(wRatio, wRatio);
		Matrix translation = new Matrix();
		translation.setTranslate((originx * wRatio) - originx, (originy * wRatio) - originy);

		result.postConcat(translation);
		
		return result;
	}



	/**
	 * releases this view and its snapshot copy.
	 */
	public void releaseAll() {
		// snapshotView is set only after a save has run, so it may be null here.
		if (snapshotView != null)
			snapshotView.releaseView();
		releaseView();
	}

	private void releaseView() {
		release();
		Utils.clearAll(paint, listener);

		// -1 resets currentType to NO_FOCUS.
		currentType = -1;
		if (stickerViewList != null)
			stickerViewList.clear();
		stickerDeleted = false;
		// Both gesture flags are reset, so a reused view starts with no pending swallowed up
		// event.
		touchHandled = false;
	}
}
