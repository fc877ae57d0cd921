/*
 * Builds a row of oval colour swatches from a fixed palette, optionally preceded by a transparent
 * one, and keeps one of them marked as current. onViewCreated reads the arguments and adds one
 * view per colour, each tagged with its colour value, then draws every swatch's ring. A tap
 * updates the shared current field, redraws all rings and forwards the colour to the listener
 * given to setListener.
 */
package com.ralviria.foldergallery.colorpicker;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.videomaker.photovideos.pro.R;

/**
 * A row of colour swatches, with a transparent one first when "EXTRA_HAS_TRANSPARENT_COLOR" is
 * set. The swatch of the current colour ("EXTRA_PREV_BORDER_COLOR" at first) has a wide white ring;
 * a tap reports the colour.
 */
public class ColorPickerFragment extends Fragment {
    /**
     * Palette shown after the optional transparent swatch. Values are full ARGB ints, and
     * markCurrent matches them to current by exact equality.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xFFFF9800,
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548};
    private ColorSelectListener listener;
    private LinearLayout swatches;
    /**
     * The colour whose swatch gets the wide white ring. If it equals none of the swatches, none is
     * marked.
     */
    private int current;

    /**
     * Returns this so the call can be chained. With no listener set, taps still move the ring but
     * report nothing.
     */
    public ColorPickerFragment setListener(ColorSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swatches = view.findViewById(R.id.layout_colors);
        // Missing arguments act as an empty bundle: white is current and there is no transparent
        // swatch.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        current = args.getInt("EXTRA_PREV_BORDER_COLOR", Color.WHITE);
        if (args.getBoolean("EXTRA_HAS_TRANSPARENT_COLOR")) {
            // Added before the palette so it sits first. Color.TRANSPARENT is 0, so a previous
            // colour of 0 marks this swatch.
            addSwatch(Color.TRANSPARENT);
        }
        for (int color : COLORS) {
            addSwatch(color);
        }
        // Must run after every swatch is added, because it restyles only the children already
        // present.
        markCurrent();
    }

    private void addSwatch(final int color) {
        View swatch = LayoutInflater.from(getContext()).inflate(R.layout.item_color, swatches, false);
        // The colour is kept as the view's tag so markCurrent can read it back without a parallel
        // list.
        swatch.setTag(color);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // current changes before markCurrent so the ring moves to the tapped swatch.
                current = color;
                markCurrent();
                if (listener != null) {
                    listener.onColorChanged(color);
                }
            }
        });
        swatches.addView(swatch);
    }

    private void markCurrent() {
        // Stroke widths are dp turned into pixels. At a density of 3 the current swatch gets a 12
        // px white ring and the others a 3 px dark gray one.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            int color = (Integer) swatch.getTag();
            // A new drawable is built for each swatch on every call, because colour and stroke
            // differ per child.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            shape.setStroke((int) (density * (color == current ? 4 : 1)), color == current ? Color.WHITE : Color.DKGRAY);
            swatch.setBackground(shape);
        }
    }
}
