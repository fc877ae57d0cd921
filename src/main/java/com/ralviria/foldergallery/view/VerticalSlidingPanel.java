package com.ralviria.foldergallery.view;

import android.view.View;

/** The sliding panel's state callbacks, in the older one-method-per-state form. */
public final class VerticalSlidingPanel {
    private VerticalSlidingPanel() {
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelShown(View panel);
    }
}
