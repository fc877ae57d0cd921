package com.ralviria.foldergallery.listener;

import com.me.hoavt.photo.pip.util.MaskLayout;

/**
 * Events of the frame strip (editor.PipLayoutFragment).
 */
public interface PipLayoutListener {
    void onMaskLayoutLoaded(MaskLayout maskLayout);

    /**
     * position indexes MaskLayout's frames, the order of getMaskIds
     */
    void onPipLayoutSelected(int position);
}
