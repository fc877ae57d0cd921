/*
 * Callbacks that the text editors send to whatever holds the text sticker being edited: font,
 * alignment, padding and size, colour, opacity and background, plus rotate, move and zoom steps
 * that each carry an int progress. The interface holds no state; callers decide when and how often
 * each is sent.
 */
package com.ralviria.foldergallery.listener;

import android.graphics.Typeface;

/**
 * What the text editors (fragment.TextEditorFragment, editor.TextEditorFragment) ask of the text
 * sticker being edited.
 */
public interface TextEditorListener {
    void onTypefaceChanged(Typeface typeface);

    void onAlignLeft();

    void onAlignCenter();

    void onAlignRight();

    void onPaddingChanged(int padding);

    void onSizeChanged(int size);

    void onAdjustTabOpened();

    void onOpacitySelected();

    void onRotateLeftSelected(int progress);

    void onRotateRightSelected(int progress);

    void onArrowUpSelected(int progress);

    void onArrowDownSelected(int progress);

    void onArrowLeftSelected(int progress);

    void onArrowRightSelected(int progress);

    void onZoomInSelected(int progress);

    void onZoomOutSelected(int progress);

    void onBackgroundSelected(String background);

    void onColorChanged(int color);

    void onOpacityChanged(int opacity);
}
