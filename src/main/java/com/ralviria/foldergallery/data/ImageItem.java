package com.ralviria.foldergallery.data;

/**
 * One photo of the device's gallery. equals stays identity: one object may be picked several times,
 * and selectedCount counts its picks.
 */
public class ImageItem {
    public String imagePath;
    public String folderName;
    public int position;
    public int selectedCount;

    public ImageItem() {
    }

    public ImageItem(String imagePath, String folderName) {
        this.imagePath = imagePath;
        this.folderName = folderName;
    }

    public String getPath() {
        return imagePath;
    }
}
