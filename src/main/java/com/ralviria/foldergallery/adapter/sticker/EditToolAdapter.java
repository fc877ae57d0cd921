package com.ralviria.foldergallery.adapter.sticker;

import android.content.Context;

import java.util.List;

/**
 * The sticker icon adapter as the text editor's tool row calls it.
 */
public class EditToolAdapter extends StickerAdapter {

    public EditToolAdapter(Context context, List<Integer> icons) {
        super(context, icons);
    }

    public EditToolAdapter setListener(OnStickerClickListener listener) {
        setStickerClickListener(listener);
        return this;
    }
}
