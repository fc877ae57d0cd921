package com.ralviria.foldergallery.listener;

/**
 * Sticker tools of the picture-in-picture editor (editor.EditToolFragment, each with the tool's
 * icon position) and the sticker picked in editor.StickerListFragment.
 */
public interface EditToolListener {
    void onOpacityClick(int position);

    void onRotateLeftClick(int position);

    void onRotateRightClick(int position);

    void onMoveUpClick(int position);

    void onMoveDownClick(int position);

    void onMoveLeftClick(int position);

    void onMoveRightClick(int position);

    void onZoomInClick(int position);

    void onZoomOutClick(int position);

    /**
     * itemIndex counts from 1: the asset is sticker/groupIndex/itemIndex.png
     */
    void onStickerSelected(int groupIndex, int itemIndex);
}
