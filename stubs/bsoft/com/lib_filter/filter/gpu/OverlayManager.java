// Stand-in for the maker's filter library (bsoft.com.lib_filter): the overlay images of one kind, read from assets.
package bsoft.com.lib_filter.filter.gpu;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bsoft.com.lib_filter.filter.gpu.blend.BlendFilter;

public class OverlayManager implements ItemManager {
    public static final int TEXTURE = 5;
    public static final int NOISE = 6;
    private final List<OverlayItem> items = new ArrayList<>();

    /** kind TEXTURE lists assets overlays/texture/, NOISE lists overlays/noise/ (sorted by name). */
    public OverlayManager(Context context, int kind) {
        String folder = kind == NOISE ? "overlays/noise" : "overlays/texture";
        int type = kind == NOISE ? BlendFilter.SCREEN : BlendFilter.OVERLAY;
        String[] names;
        try {
            names = context.getAssets().list(folder);
        } catch (IOException e) {
            names = new String[0];
        }
        Arrays.sort(names);
        for (String name : names) {
            items.add(new OverlayItem(context, folder + "/" + name, type));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FilterItem getItem(int position) {
        return items.get(position);
    }
}
