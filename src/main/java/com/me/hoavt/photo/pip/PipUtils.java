package com.me.hoavt.photo.pip;

import android.content.Context;
import android.util.TypedValue;

/**
 * Defaults of the picture-in-picture editor.
 */
public class PipUtils {

    /**
     * Defaults of a new text sticker (sticker.TextSticker).
     */
    public static class TextSticker {
        public static final String DEFAULT_TEXT = "Text";
        /**
         * in the Adjust slider's units (sp, 12..50)
         */
        public static final int DEFAULT_SIZE = 30;

        /**
         * The size slider's start value; the context may still be null.
         */
        public static int getSize(Context context) {
            return DEFAULT_SIZE;
        }

        /**
         * sp to pixels; without a context the value is taken as pixels.
         */
        public static float toPx(Context context, int sp) {
            if (context == null) {
                return sp;
            }
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        }
    }
}
