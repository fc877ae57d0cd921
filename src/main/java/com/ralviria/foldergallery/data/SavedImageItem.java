package com.ralviria.foldergallery.data;

/**
 * A saved, edited picture as MediaActions lists it: title, path, size in bytes and DATE_ADDED in
 * seconds, plus the day label and whether it is the newest of its day.
 */
public class SavedImageItem {
    public String title;
    public String data;
    public int size;
    public long dateAdded;
    public String dateText;
    public boolean firstOfDate;

    public SavedImageItem(String title, String data, int size, long dateAdded) {
        this.title = title;
        this.data = data;
        this.size = size;
        this.dateAdded = dateAdded;
    }
}
