// Stand-in for the maker's video storage: the one folder made videos live in (made when missing).
package com.video.editor;

import java.io.File;

public class VideoStorage {
    /** The folder the app itself names for its videos (AppUtils.SLIDESHOW_FOLDER_PATH, Studio's rename). */
    public static final File outputDir = new File("/storage/emulated/0/SlideShow");

    static {
        outputDir.mkdirs();
    }
}
