/*
 * Subclasses the AndroidSlidingUpPanel layout only to change how it reads the scroll position of
 * the panel's scrollable child. Each constructor leads to the three-argument one. That constructor
 * installs a helper that passes every query to one ScrollOffsetCalculator created per layout.
 */
package com.ralviria.foldergallery.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sothree.slidinguppanel.ScrollableViewHelper;

/** The photo picker's sliding panel: AndroidSlidingUpPanel's layout, its scroll offsets from ScrollOffsetCalculator. */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {
    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // One calculator per layout instance, shared by every call of the helper below.
        final ScrollOffsetCalculator calculator = new ScrollOffsetCalculator();
        setScrollableViewHelper(new ScrollableViewHelper() {
            @Override
            public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
                return calculator.getScrollOffset(scrollableView, isSlidingUp);
            }
        });
    }
}
