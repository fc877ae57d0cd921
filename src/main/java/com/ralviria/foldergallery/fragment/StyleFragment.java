/*
 * Reads the names under the assets folder fonts/ and adds one TextView, inflated from item_font,
 * for each name. Each entry shows the file name without its extension and is drawn in its own
 * Typeface. A tap hands that Typeface to the StyleListener given through setListener. If the asset
 * listing fails, the list stays empty and the failure is only logged.
 */
package com.ralviria.foldergallery.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.foldergallery.util.LogUtils;
import com.videomaker.photovideos.pro.R;

import java.io.IOException;

/**
 * The text editor's font tab: one entry per font in the assets folder fonts/, each written in its
 * own font; a tap reports that Typeface.
 */
public class StyleFragment extends BaseSeekFragment {
    /**
     * May be null: taps then do nothing. It is read at tap time, so it can be set before or after
     * the view is built.
     */
    private StyleListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_style, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout fontList = view.findViewById(R.id.layout_fonts);
        String[] fonts;
        try {
            // An IOException here ends setup early, leaving fontList with no entries.
            fonts = context.getAssets().list("fonts");
        } catch (IOException e) {
            LogUtils.log("StyleFragment", "no fonts: " + e);
            return;
        }
        for (String font : fonts) {
            // Each Typeface is built once, here, and captured by its click listener, so a tap
            // reuses it instead of reloading the asset.
            final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
            // Inflated with attachToRoot false so it gets fontList's layout params without being
            // attached; addView below attaches it.
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_font, fontList, false);
            // The extension is cut only when a dot sits after the first character:
            // "Serif-Bold.ttf" shows "Serif-Bold", "plain" (no dot, -1) and ".hidden" (dot at 0)
            // show whole.
            item.setText(font.substring(0, font.lastIndexOf('.') > 0 ? font.lastIndexOf('.') : font.length()));
            item.setTypeface(typeface);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTypefaceChanged(typeface);
                    }
                }
            });
            fontList.addView(item);
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public StyleFragment setListener(StyleListener listener) {
        this.listener = listener;
        return this;
    }

    public interface StyleListener {
        void onTypefaceChanged(Typeface typeface);
    }
}
