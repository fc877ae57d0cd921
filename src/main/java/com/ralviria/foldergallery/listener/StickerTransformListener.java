package com.ralviria.foldergallery.listener;

/**
 * The photo editor's sticker and save callbacks.
 */
public interface StickerTransformListener {
    void onFontSelected(String fontName);

    void onTextEntered(String text);

    /** The edited picture is saved: close the editor and tell the grid. */
    void onEditFinished();

    void onStickerAdded(String assetPath);
}
