/*
 * An EditText that adds one extra input filter whenever a non-empty filter array is set. The
 * filter rejects any edit that contains surrogate or other-symbol characters. Each constructor
 * creates the filter instance after the superclass constructor has run. setFilters then checks by
 * identity, so the filter is appended only when the array does not already hold that instance.
 */
package com.ralviria.foldergallery.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
        initFilters();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilters();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilters();
    }

    /**
     * Made in initFilters; setFilters appends it to any non-empty filter list that lacks it.
     */
    private EmojiFilter emojiFilter;

    private void initFilters() {
        emojiFilter = new EmojiFilter();
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        boolean containsEmojiFilter = false;
        // An empty array is passed through unchanged, so clearing all filters also drops the emoji
        // filter.
        if (filters.length != 0) {
            for (InputFilter filter : filters) {
                if (filter == emojiFilter) {
                    containsEmojiFilter = true;
                    break;
                }
            }

            if (!containsEmojiFilter) {
                // The filters are copied into an array one slot longer, with the emoji filter
                // placed last: for example, 2 caller filters become 3. The caller's own array is
                // not modified.
                final InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
                newFilters[newFilters.length - 1] = emojiFilter;
                filters = newFilters;
            }
        }
        super.setFilters(filters);
    }

    // Rejects input containing surrogate or other-symbol characters
    private class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Each char in source from start up to end is checked. Returning "" replaces the whole
            // inserted text with nothing, while null accepts it as typed. Characters outside the
            // Basic Multilingual Plane arrive as surrogate pairs, so their first half already
            // matches.
            for (int index = start; index < end; index++) {
                final int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE ||
                        type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    }

}
