package com.ralviria.foldergallery.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sticker sets of the photo editor: "sticker1".."sticker12" to their asset paths.
 */
public class StickerData {
    public static Map<String, List<String>> stickerMap = new HashMap<>();

    public static void setStickers(Map<String, List<String>> stickers) {
        stickerMap = stickers;
    }
}
