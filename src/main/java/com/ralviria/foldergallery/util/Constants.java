/*
 * Holds the shared keys, a folder prefix and view-type numbers used across the app, plus one
 * mutable static slot for the picture that was last saved.
 */
package com.ralviria.foldergallery.util;

import com.ralviria.foldergallery.data.ImageItem;

public class Constants {
    /**
     * The picture the editor saved last; the saver sets it, and EditImageActivity puts it in the
     * edited slot on "update_image".
     */
    public static ImageItem DEFAULT_ITEM;

    /**
     * The trailing slash lets a file name be appended directly to form a path under this folder.
     */
    public static final String THUG_LIFE_DIR = "thugLife/";
    public static final String FUN_FRAGMENT_KEY = "fun_fragment";
    public static final String THUG_LIFE_TAG = "0xthuglife";
    public static final String SAVE_IMG_PATH_KEY = "save_img_file_path";
    public static final String IMG_PATH_KEY = "img_path";

    public static final String EXTRA_PUT_SIZE_KEY = "bsoft.com.thuglifephoto.KEY_PUT_EXTRA_SIZE";
    public static String CHOOSE_THUG_LIFE_KEY = "bsoft.com.thuglifephoto.KEY_CHOOSE_THUG_LIFE";
    public static String CHOOSE_IMAGE_PATH_KEY = "bsoft.com.thuglifephoto.KEY_BUNDLE_PATH_CHOOSE_IMAGE";

    public static final String FILE_IMAGE_CACHE_KEY = "bsoft.com.thuglifephoto.FILE_IMAGE_CACHE";
    public static final String TXT_HEIGHT_KEY = "txt_height";

    public static final String CROP_IMAGE_KEY = "crop_image";

    public static final String VIEW_TYPE_KEY = "VIEW_TYPE";
    public static final String OVERLAY_KEY = "overlay";

    /**
     * These four values are distinct, so code can branch on a view type with a switch and each
     * case picks one layout.
     */
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;
    public static final int VIEW_TYPE_4 = 4;
}
