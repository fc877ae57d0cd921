/*
 * Gallery and sharing helpers: loadImages fills the shared static images list from MediaStore, and
 * the other methods build share, "set as" and view intents or delete image rows. The images list
 * and loading flag are static, so every screen sees the same list, and each loadImages call
 * replaces it with a new one. Share intents are built by createShareIntent and then started
 * through startShare, which picks the chooser title.
 */
package com.ralviria.foldergallery.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralviria.foldergallery.data.SavedImageItem;
import com.videomaker.photovideos.pro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaActions {

    /**
     * Loads images whose DESCRIPTION equals a fixed marker, newest first. Because rows arrive in
     * descending date order, the first item seen for each day label is the newest of that day, and
     * only it gets firstOfDate. A null cursor leaves images holding a single null element.
     */
    public static void loadImages(ContentResolver cr) {
        List<String> listTitle = new ArrayList<>();

        SimpleDateFormat sdt = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
        images = new ArrayList<>();
        String[] columns = {MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE,MediaStore.Images.ImageColumns.DATE_ADDED};
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,columns,MediaStore.Images.ImageColumns.DESCRIPTION + "='0xthuglife'", null, MediaStore.Images.ImageColumns.DATE_ADDED+" DESC");
        if (cursor == null) {
            images.add(null);
        } else {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                SavedImageItem item = new SavedImageItem(title, data,size,date);
                // DATE_ADDED is in seconds, so it is scaled to milliseconds before formatting the
                // day label.
                item.dateText = sdt.format(new Date(1000*date));
                if(!listTitle.contains(item.dateText)){
                    item.firstOfDate = true;
                    listTitle.add(item.dateText);
                }
                images.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    public static ArrayList<SavedImageItem> images;
    public static boolean loading = false;

    /**
     * Builds a single-stream image send intent and grants the receiver read access to the URI.
     */
    public static Intent createShareIntent(Uri path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, path);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * justOnce chooses the chooser titled with the share string; otherwise the chooser titled with
     * the set-as string from createSetAsChooser is used. Both paths add the same activity flags
     * before starting.
     */
    public static void startShare(Context context, Intent share, boolean justOnce) {
        Intent result = null;
        List<LabeledIntent> cameraIntents = new ArrayList<>();

        if (justOnce) {
            result =  Intent.createChooser(share, context.getString(R.string.share));
            result.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents
                    .toArray(new LabeledIntent[cameraIntents.size()]));
        } else  {
            result = createSetAsChooser(context, share);
        }

        result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(result);
    }

    public static Intent createSetAsChooser(Context context, Intent share) {
        Intent result = null;
        List<LabeledIntent> cameraIntents = new ArrayList<>();

        result =  Intent.createChooser(share, context.getString(R.string.setas));
        result.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents
                .toArray(new LabeledIntent[cameraIntents.size()]));
        return result;
    }

    /**
     * Files are passed as file-scheme URIs with a wildcard MIME type so mixed file types can be
     * sent in one intent.
     */
    public static void shareFiles(List<File> files, Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            uris.add(Uri.fromFile(files.get(i)));
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("*/*");

        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)));
    }

    public static void viewImage(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        context.startActivity(intent);
    }

    /**
     * Removes MediaStore image rows whose DATA equals the path exactly.
     */
    public static void deleteImage(ContentResolver cr, String path) {
        cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path});
    }

    /**
     * Universal Image Loader options with memory and disk caching off and EXIF orientation applied
     * when decoding.
     */
    public static DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().
                cacheInMemory(false).
                cacheOnDisk(false).considerExifParams(true);
        return builder.build();
    }
}
