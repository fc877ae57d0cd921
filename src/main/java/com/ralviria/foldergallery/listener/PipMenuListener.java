package com.ralviria.foldergallery.listener;

/**
 * Buttons of the picture-in-picture main menu (editor.PipMenuFragment).
 */
public interface PipMenuListener {
    void onLayoutButtonClick();

    void onReplaceButtonClick();

    void onFilterButtonClick();

    void onStickerButtonClick();

    void onTextButtonClick();
}
