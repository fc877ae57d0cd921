/*
 * Gives a pixel distance for a scrollable view: how far it is scrolled past its top, or how much
 * content is still below its visible bottom. A ScrollView uses its real scroll position and the
 * bottom of its child. ListView and RecyclerView instead extrapolate from the height of one
 * visible item, so their result is exact only when every item has that height. A null view, an
 * empty list, a list with no adapter, or any other view type gives 0.
 */
package com.ralviria.foldergallery.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Offset Calculator for Android Scrollable Views
 */
public class ScrollOffsetCalculator {

    /**
     * When fromTopOfView is true the result is the pixels scrolled past the top. When it is false
     * the result is the pixels left before the end of the content.
     */
    public int getScrollOffset(View view, boolean fromTopOfView) {
        int scrollOffset = 0;
        if (view == null) {
            scrollOffset = 0;
        } else if (view instanceof ScrollView) {
            if (fromTopOfView) {
                scrollOffset = view.getScrollY();
            } else {
                ScrollView scrollView = (ScrollView) view;
                View childView = scrollView.getChildAt(0);

                // visibleBottomEdgeOfView = topDetectedPos + height
                int visibleBottomEdgeOfView = scrollView.getScrollY() + scrollView.getHeight();

                // scrollOffset = bottomEdgeOfView - visibleBottomEdgeOfView
                int bottomEdgeOfView = childView.getBottom();
                // Example: child bottom 2000, scrollY 500 and height 800 give 2000 - (500 + 800) =
                // 700 pixels still below the view.
                scrollOffset = bottomEdgeOfView - visibleBottomEdgeOfView;
            }
        } else if (view instanceof ListView && ((ListView) view).getChildCount() > 0) {
            ListView listView = (ListView) view;
            if (listView.getAdapter() == null) {
                return 0;
            }
            if (fromTopOfView) {
                View firstVisibleItemView = listView.getChildAt(0);
                // Every item above is assumed to be as tall as the first visible one. Example:
                // position 10, item height 100 and top -30 give 10 * 100 + 30 = 1030.
                scrollOffset = (listView.getFirstVisiblePosition() * firstVisibleItemView.getHeight()) - firstVisibleItemView.getTop();
            } else {
                View lastVisibleItemView = listView.getChildAt(listView.getChildCount() - 1);    // This is the last child in the whole layout, (*last child for now)

                int bottomEdgeOfListView = lastVisibleItemView.getBottom();
                // This counts the items after the last visible one. Example: 50 items with last
                // visible position 19 leave 50 - 19 - 1 = 30.
                int itemsBelow = listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1;
                int scrollOffsetBelow = itemsBelow * lastVisibleItemView.getHeight();

                // Example: last bottom 780, 30 items of height 100 below, and list height 800 give
                // 780 + 3000 - 800 = 2980.
                int totalScrollOffsetBelow = bottomEdgeOfListView + scrollOffsetBelow; // Total

                int visibleBottomEdgeOfCalledView = listView.getHeight();
                scrollOffset = totalScrollOffsetBelow - visibleBottomEdgeOfCalledView;
            }
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) {
            RecyclerView recyclerView = (RecyclerView) view;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (recyclerView.getAdapter() == null) {
                return 0;
            }
            if (fromTopOfView) {
                View firstVisibleItemView = recyclerView.getChildAt(0);
                // The child's layout position in the adapter stands in for ListView's first
                // visible position.
                int firstVisibleItemPosition = recyclerView.getChildLayoutPosition(firstVisibleItemView);
                // Decorated sizes include item decorations, so decoration space also counts toward
                // the estimate.
                int childHeight = layoutManager.getDecoratedMeasuredHeight(firstVisibleItemView);
                int childTop = layoutManager.getDecoratedTop(firstVisibleItemView);

                scrollOffset = (firstVisibleItemPosition * childHeight) - childTop;

            } else {
                View lastVisibleItemView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);    // This is the last child in the whole layout, (*last child for now)
                int childHeight = layoutManager.getDecoratedMeasuredHeight(lastVisibleItemView);
                int childBottom = layoutManager.getDecoratedBottom(lastVisibleItemView);

                int lastItemIndex = recyclerView.getAdapter().getItemCount() - 1;   // Index of the last item in the Recyclerview.
                // Example: 40 items with the last child at position 25 give 39 - 25 = 14 items
                // left below.
                int remainingItem = lastItemIndex - recyclerView.getChildLayoutPosition(lastVisibleItemView); // Items yet under the visibleScreen.
                int remainingOffset = remainingItem * childHeight;                  // Offset yet under the visibleScreen.
                int totalOffset = remainingOffset + childBottom;                    // Offset down to the end of the last item.

                int bottomEdgeOfCalledView = recyclerView.getHeight();
                scrollOffset = totalOffset - bottomEdgeOfCalledView;
            }
        }
        return scrollOffset;
    }

}
