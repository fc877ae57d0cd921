package com.ralviria.foldergallery;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralviria.foldergallery.data.ImageItem;
import com.ralviria.foldergallery.data.MusicData;
import com.ralviria.foldergallery.util.PrefsManager;
import com.slideshow.theme.model.ThemeType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application: the device's albums, the picked photos and the state of the slideshow being
 * made (edit mode, theme, made frames, song, seconds per photo, output size).
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    /** True while the picked photos are being edited from the preview. */
    public static boolean isEditMode;
    /** The made frames no longer match the photos or the theme: they must be rebuilt. */
    public static boolean dataChanged;
    /** Output size of the video. */
    public static int videoWidth = 720, videoHeight = 480;

    /** Album name to its photos; null until loadAlbumData runs. */
    public Map<String, ArrayList<ImageItem>> albumData;
    public ArrayList<ImageItem> selectionCache = new ArrayList<>();
    /** The lowest photo index whose frames are stale; MAX_VALUE when none is. */
    public int minPosition = Integer.MAX_VALUE;
    public ThemeType selectedTheme = ThemeType.values()[0];
    /** Paths of the made frames, in playback order. */
    public ArrayList<String> videoImages = new ArrayList<>();

    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private String selectedAlbum;
    private String currentTheme = selectedTheme.toString();
    private MusicData musicData;
    private float imageDuration = 2.0f;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PrefsManager.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** Groups the media store's photos, newest first, by album (their folder's name). */
    public void loadAlbumData() {
        Map<String, ArrayList<ImageItem>> albums = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String album = cursor.getString(1);
                if (path == null || album == null) {
                    continue;
                }
                if (!albums.containsKey(album)) {
                    albums.put(album, new ArrayList<ImageItem>());
                }
                albums.get(album).add(new ImageItem(path, album));
            }
            cursor.close();
        }
        albumData = albums;
    }

    public Map<String, ArrayList<ImageItem>> getAllAlbums() {
        return albumData;
    }

    /** Never null: an unknown album has no photos. */
    public ArrayList<ImageItem> getImagesByAlbum(String album) {
        ArrayList<ImageItem> images = albumData == null ? null : albumData.get(album);
        return images == null ? new ArrayList<ImageItem>() : images;
    }

    public void setSelectedAlbum(String album) {
        selectedAlbum = album;
    }

    public String getSelectedAlbum() {
        return selectedAlbum;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(ArrayList<ImageItem> images) {
        selectedImages = images;
    }

    public void addImages(ArrayList<ImageItem> images) {
        selectedImages.addAll(images);
    }

    /** Appends the photo (it may already be picked) and counts the pick on it. */
    public void addSelectedImage(ImageItem item) {
        selectedImages.add(item);
        item.selectedCount++;
    }

    /** Removes the pick at index and uncounts it, never below 0. */
    public void removeSelectedImage(int index) {
        ImageItem item = selectedImages.remove(index);
        if (item.selectedCount > 0) {
            item.selectedCount--;
        }
    }

    /** Every album photo counts no picks. */
    public void resetSelection() {
        if (albumData != null) {
            for (ArrayList<ImageItem> images : albumData.values()) {
                for (ImageItem item : images) {
                    item.selectedCount = 0;
                }
            }
        }
    }

    public void setCurrentTheme(String theme) {
        currentTheme = theme;
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    /** Null clears the song. */
    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    /** Seconds each photo is shown. */
    public float getImageDuration() {
        return imageDuration;
    }

    public void setImageDuration(float seconds) {
        imageDuration = seconds;
    }
}
