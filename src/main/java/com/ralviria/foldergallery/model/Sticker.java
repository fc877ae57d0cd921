/*
 * Holds one catalogue entry: the file name and group index, both fixed at construction, and a
 * selected flag that starts false and changes only through setSelected.
 */
package com.ralviria.foldergallery.model;

/**
 * One entry of the sticker catalogue: the asset sticker/groupIndex/fileName.
 */
public class Sticker {
    private String fileName;
    private int groupIndex;
    private boolean selected = false;

    public Sticker(String fileName, int groupIndex) {
        this.fileName = fileName;
        this.groupIndex = groupIndex;
    }

    public String getFileName() {
        return fileName;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
