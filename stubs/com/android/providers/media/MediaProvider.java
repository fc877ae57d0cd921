// Stand-in for the device's media store (authority "media"): a SQLite table of the storage's media files.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import org.jcodec.codecs.wav.WavHeader;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Serves content://media/<volume>/{images,video,audio}/media[/id] and content://media/<volume>/file[/id]
 * from one "files" table, as the device's media provider does. Before each query it scans the
 * external storage like the media scanner: new image, video and audio files get rows (with DURATION
 * and RESOLUTION read from video files, DURATION from WAV and MP3 files), rows whose file is gone are
 * dropped. Inserts, updates and deletes are kept; selections, arguments and sort orders are SQLite's.
 */
public class MediaProvider extends ContentProvider {
    private static final String TABLE = "files";
    private static final String[] MIME = {
            "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "webp", "image/webp",
            "bmp", "image/bmp", "mp4", "video/mp4", "3gp", "video/3gpp", "webm", "video/webm", "mkv",
            "video/x-matroska", "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav",
            "ogg", "audio/ogg", "flac", "audio/flac"};
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " title TEXT, _display_name TEXT, bucket_display_name TEXT, bucket_id INTEGER,"
                        + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, _size INTEGER,"
                        + " mime_type TEXT, media_type INTEGER DEFAULT 0, description TEXT, duration INTEGER,"
                        + " resolution TEXT, width INTEGER, height INTEGER, artist TEXT, album TEXT,"
                        + " is_music INTEGER DEFAULT 0, orientation INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This stub scans the whole external storage before every query, so each query costs a
        // full directory walk; the platform's provider does not scan when queried and leaves that
        // to the media scanner.
        scan();
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        int type = mediaType(uri);
        if (type > 0) {
            row.put("media_type", type);
        }
        String path = row.getAsString("_data");
        if (path != null) {
            describe(new File(path), row);
        }
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString("_data");
        if (path != null && !row.containsKey("_display_name")) {
            File file = new File(path);
            row.put("_display_name", file.getName());
            row.put("bucket_display_name", file.getParentFile() == null ? null : file.getParentFile().getName());
        }
        return helper.getWritableDatabase().update(TABLE, row, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the rows go here; the platform's provider also deletes the media file behind each
        // deleted images, audio or video row.
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every URI, unlike the platform's provider, which answers with a
        // MIME type for the media URIs it serves.
        return null;
    }

    /** The media scanner's pass: rows for new media files, none for files that are gone. */
    private synchronized void scan() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Set<String> known = new HashSet<>();
        Cursor cursor = db.query(TABLE, new String[]{"_id", "_data"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String path = cursor.getString(1);
            if (path != null && !new File(path).exists()) {
                db.delete(TABLE, "_id=?", new String[]{cursor.getString(0)});
            } else {
                known.add(path);
            }
        }
        cursor.close();
        scanFolder(Environment.getExternalStorageDirectory(), known, db);
    }

    private void scanFolder(File folder, Set<String> known, SQLiteDatabase db) {
        File[] files = folder == null || new File(folder, ".nomedia").exists() ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanFolder(file, known, db);
            } else if (!known.contains(file.getPath()) && mimeType(file) != null) {
                ContentValues row = new ContentValues();
                row.put("_data", file.getPath());
                describe(file, row);
                row.put("date_added", file.lastModified() / 1000);
                db.insert(TABLE, null, row);
            }
        }
    }

    /** Fills what the file itself tells, where the row does not already say it. */
    private static void describe(File file, ContentValues row) {
        String name = file.getName();
        String mime = mimeType(file);
        int dot = name.lastIndexOf('.');
        putIfMissing(row, "_display_name", name);
        putIfMissing(row, "title", dot > 0 ? name.substring(0, dot) : name);
        putIfMissing(row, "mime_type", mime);
        File parent = file.getParentFile();
        if (parent != null) {
            putIfMissing(row, "bucket_display_name", parent.getName());
            putIfMissing(row, "bucket_id", parent.getPath().toLowerCase(Locale.ROOT).hashCode());
        }
        if (file.exists()) {
            putIfMissing(row, "_size", file.length());
            putIfMissing(row, "date_modified", file.lastModified() / 1000);
            putIfMissing(row, "datetaken", file.lastModified());
        }
        if (mime == null) {
            return;
        }
        int type = mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : 3;
        putIfMissing(row, "media_type", type);
        if (type == 2) {
            putIfMissing(row, "is_music", 1);
        }
        if (type != 1 && file.exists()) {
            readMetadata(file, row);
        }
    }

    /** Duration (ms) and, for videos, the size, from the platform's retriever or else jcodec's demuxers. */
    private static void readMetadata(File file, ContentValues row) {
        String duration = null, width = null, height = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            putIfMissing(row, "artist", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
        } catch (Exception ignored) {
            // Not readable by the platform: the demuxer below may still read it.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Already released.
            }
        }
        if (duration == null) {
            FileChannelWrapper channel = null;
            try {
                channel = NIOUtils.readableChannel(file);
                MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(channel);
                DemuxerTrack video = demuxer.getVideoTrack();
                List<? extends DemuxerTrack> tracks = demuxer.getTracks();
                DemuxerTrack track = video != null ? video : tracks.isEmpty() ? null : tracks.get(0);
                DemuxerTrackMeta meta = track == null ? null : track.getMeta();
                if (meta != null) {
                    duration = String.valueOf(Math.round(meta.getTotalDuration() * 1000));
                    if (video != null && meta.getVideoCodecMeta() != null) {
                        Size size = meta.getVideoCodecMeta().getSize();
                        width = String.valueOf(size.getWidth());
                        height = String.valueOf(size.getHeight());
                    }
                }
            } catch (Exception ignored) {
                // Not an MP4 file: no duration known.
            } finally {
                NIOUtils.closeQuietly(channel);
            }
        }
        if (duration == null && file.getName().toLowerCase(Locale.ROOT).endsWith(".wav")) {
            try {
                WavHeader wav = WavHeader.read(file);
                duration = String.valueOf(wav.dataSize * 1000 / wav.fmt.blockAlign / wav.fmt.sampleRate);
            } catch (Exception ignored) {
                // Not a readable WAV file: no duration known.
            }
        }
        if (duration == null && file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
            FileChannelWrapper channel = null;
            try {
                // Each MPEG audio frame holds samples per frame (its duration) at the sample rate (its timescale).
                channel = NIOUtils.readableChannel(file);
                MPEGAudioDemuxer demuxer = new MPEGAudioDemuxer(channel);
                long samples = 0, rate = 0;
                for (Packet frame = demuxer.nextFrame(); frame != null; frame = demuxer.nextFrame()) {
                    samples += frame.getDuration();
                    rate = frame.getTimescale();
                }
                duration = rate == 0 ? null : String.valueOf(samples * 1000 / rate);
            } catch (Exception ignored) {
                // Not a readable MP3 file: no duration known.
            } finally {
                NIOUtils.closeQuietly(channel);
            }
        }
        if (duration != null) {
            putIfMissing(row, "duration", Long.parseLong(duration));
        }
        if (width != null && height != null) {
            putIfMissing(row, "width", Integer.parseInt(width));
            putIfMissing(row, "height", Integer.parseInt(height));
            putIfMissing(row, "resolution", width + "x" + height);
        }
    }

    private static void putIfMissing(ContentValues row, String key, Object value) {
        if (!row.containsKey(key) && value != null) {
            if (value instanceof String) {
                row.put(key, (String) value);
            } else if (value instanceof Integer) {
                row.put(key, (Integer) value);
            } else {
                row.put(key, (Long) value);
            }
        }
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        for (int i = 0; i < MIME.length; i += 2) {
            if (MIME[i].equals(extension)) {
                return MIME[i + 1];
            }
        }
        return null;
    }

    /** 1 images, 2 audio, 3 video, 0 the files URI (every type). */
    private static int mediaType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The volume segment (segment 0) is never read, so internal and external URIs reach the
        // same table here, while the platform's provider keeps the two volumes in separate
        // databases.
        switch (segments.get(1)) {
            case "images":
                return 1;
            case "audio":
                return 2;
            case "video":
                return 3;
            case "file":
                return 0;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String where(Uri uri, String selection) {
        int type = mediaType(uri);
        StringBuilder where = new StringBuilder(type > 0 ? "media_type=" + type : "1");
        if (isItem(uri)) {
            where.append(" AND _id=?");
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(" AND (").append(selection).append(')');
        }
        return where.toString();
    }

    /** The item's id comes first, as "_id=?" comes before the caller's selection. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = uri.getLastPathSegment();
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return args;
    }
}
