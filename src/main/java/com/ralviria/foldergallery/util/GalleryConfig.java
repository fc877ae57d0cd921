package com.ralviria.foldergallery.util;

import com.ralviria.foldergallery.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asset lists of the photo editor's effects, read from the asset folders: flares/ (flare thumbnails,
 * in FlareCollection's order), overlays/, filters/ and bg/ (text background patterns).
 */
public class GalleryConfig {
    public static ArrayList<String> flares;
    public static ArrayList<String> overlays;
    public static ArrayList<String> filters;

    public static void initFlares() {
        flares = list("flares", true);
    }

    public static void initOverlays() {
        overlays = list("overlays", true);
    }

    public static void initFilters() {
        filters = list("filters", true);
    }

    /** File names under bg/ (the caller prefixes the folder); null when they cannot be read. */
    public static ArrayList<String> getBackgroundPatterns() {
        return list("bg", false);
    }

    /** The folder's files in name order, as asset paths ("folder/name") or bare names. */
    private static ArrayList<String> list(String folder, boolean withFolder) {
        try {
            String[] names = MyApplication.getInstance().getAssets().list(folder);
            Arrays.sort(names);
            ArrayList<String> paths = new ArrayList<>();
            for (String name : names) {
                paths.add(withFolder ? folder + "/" + name : name);
            }
            return paths;
        } catch (IOException e) {
            return null;
        }
    }
}
