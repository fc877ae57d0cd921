package com.ralviria.foldergallery.custom.flares;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The flare groups, one per image in assets flares/, in the order of the flare thumbnails
 * (shorter names first, then by name: flare_2 comes before flare_10).
 */
public class FlareCollection {
    public static final String FOLDER = "flares";
    private final List<FlareItem> items = new ArrayList<>();

    public FlareCollection(Context context) {
        String[] names;
        try {
            names = context.getAssets().list(FOLDER);
        } catch (IOException e) {
            names = new String[0];
        }
        Arrays.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
            }
        });
        for (String name : names) {
            items.add(new FlareGroup(context, FOLDER + "/" + name));
        }
    }

    public int getCount() {
        return items.size();
    }

    public FlareItem getItem(int position) {
        return items.get(position);
    }
}
