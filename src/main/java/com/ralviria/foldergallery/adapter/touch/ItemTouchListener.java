package com.ralviria.foldergallery.adapter.touch;

/**
 * Callback through which ItemTouchCallback reports drags and swipes to the owning adapter.
 */
public interface ItemTouchListener {
    /**
     * Called when an item has been dragged onto another item of the same view type.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   The target position of the moved item.
     * @return True if the item was moved to the new adapter position.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item has been dismissed by a swipe.
     *
     * @param position The position of the item dismissed.
     */
    void onItemSwiped(int position);
}
