package com.ralviria.foldergallery.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A vertical list layout for the album and video lists. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
