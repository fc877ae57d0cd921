package com.me.hoavt.photo.pip.model;

/**
 * position and indices of a sticker.
 */
public class StickerPosition {
	public static final String TAG = StickerPosition.class.getSimpleName();

	/**
	 * x position
	 */
	public float posX;
	/**
	 * y position
	 */
	public float posY;
	/**
	 * index
	 */
	public int index;
	/**
	 * group index
	 */
	public int groupIndex;
	/**
	 * layer index
	 */
	public int layer;

	/**
	 * Stores the values as given, without any checks.
	 */
	public StickerPosition (float x, float y, int idx, int groupIdx, int layerIdx) {
		posX = x;
		posY = y;
		index = idx;
		groupIndex = groupIdx;
		layer = layerIdx;
	}

	/**
	 * An index of -1 marks no sticker, group or layer, the same value used for "no selection"
	 * elsewhere.
	 */
	public void reset(){
		posX = 0.0f;
		posY = 0.0f;
		index = -1;
		groupIndex = -1;
		layer = -1;
	}
}
