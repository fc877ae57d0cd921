package com.ralviria.foldergallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view of a video row's more button. */
public class NonScrollImageView extends ImageView {
    public NonScrollImageView(Context context) {
        super(context);
    }

    public NonScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
