package com.ralviria.foldergallery.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** A grid layout for the picker's photo grids. */
public class WrapContentGridLayoutManager extends GridLayoutManager {
    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
