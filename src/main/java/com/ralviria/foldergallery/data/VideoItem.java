package com.ralviria.foldergallery.data;

/**
 * One made video of "My studio": duration and date in ms, the MediaStore TITLE as name, size in
 * bytes, the resolution text and the row's selection state.
 */
public class VideoItem {
    public long duration;
    public String path;
    public String name;
    public long date;
    public long size;
    public boolean selected;
    private String resolution;

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /** The resolution, shown before the size. */
    public String getInfo() {
        return resolution;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    /** The name without ".mp4", as the rename compares it with the user's bare name. */
    public String getFileName() {
        return name != null && name.endsWith(".mp4") ? name.substring(0, name.length() - 4) : name;
    }
}
