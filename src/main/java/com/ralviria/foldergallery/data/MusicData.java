package com.ralviria.foldergallery.data;

/**
 * The song for the video: its file, title and length, and the part kept (start and end in ms).
 */
public class MusicData {
    public String path;
    public String title;
    public long duration;
    public long startMs;
    public long endMs;

    public MusicData(String path, String title, long duration) {
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.endMs = duration;
    }
}
