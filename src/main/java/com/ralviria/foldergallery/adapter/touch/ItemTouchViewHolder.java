package com.ralviria.foldergallery.adapter.touch;

/**
 * Lets a view holder change its look while it is dragged or swiped.
 */
public interface ItemTouchViewHolder {
    /**
     * Called when the item starts being moved or swiped.
     */
    void onItemSelected();


    /**
     * Called when the move or swipe of the item has ended.
     */
    void onItemClear();
}
