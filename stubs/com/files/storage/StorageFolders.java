// Stand-in for the maker's storage folders: the videos' output folder, the same one as VideoStorage's.
package com.files.storage;

import com.video.editor.VideoStorage;

import java.io.File;

public class StorageFolders {
    public static final File OUTPUT_DIR = VideoStorage.outputDir;
}
