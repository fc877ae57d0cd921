package com.ralviria.foldergallery.listener;

/**
 * The photo editor's sticker, text and save callbacks that the text editor's listener does not
 * carry.
 */
public interface StickerTransformListener {
    void onFontSelected(String fontName);

    void onTextEntered(String text);

    /** The edited picture is saved: close the editor and tell the grid. */
    void onEditFinished();

    void onStickerAdded(String assetPath);

    void onTextUpdated(String text);

    void onBackgroundAlphaChanged(int alpha);

    /** Pushes the selected text sticker's size and spacing into the text editor. */
    void syncTextEditor();

    /** Pushes the selected text sticker's opacity into the text editor. */
    void syncOpacity();
}
