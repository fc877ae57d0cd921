/*
 * Work runs on the IntentService worker thread: onHandleIntent picks a file name that is not
 * taken, write draws each frame onto a Canvas, converts its pixels to YUV, encodes them as H.264
 * into the muxer and then adds the song as PCM. Only after write returns is the media-store row
 * inserted; any exception deletes the file instead. Progress lives in static fields, so
 * setListener can replay it to a screen that attaches midway, and report posts each update to the
 * main thread. A volatile flag, set by the cancel receiver, is checked before every frame.
 */
package com.ralviria.foldergallery.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.files.storage.StorageFolders;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.ValueListener;
import com.ralviria.foldergallery.data.ImageItem;
import com.ralviria.foldergallery.data.MusicData;
import com.ralviria.foldergallery.util.AppUtils;
import com.slideshow.theme.model.ThemeType;
import com.videomaker.photovideos.pro.R;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.mpa.Mp3Decoder;
import org.jcodec.codecs.wav.WavHeader;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.AudioBuffer;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the video from MyApplication's photos, seconds per photo, size, theme and song: an H.264
 * MP4 at AppUtils.DEFAULT_FPS in StorageFolders.OUTPUT_DIR, then lists it in the media store.
 * Started with EXTRA_FRAME_ID, the preview's frame overlay (-1 for none). Reports to the listener
 * set with setListener and ends with ACTION_FINISH_CREATE (path under EXTRA_PATH) or
 * ACTION_FAIL_STOP_SERVICE, both local broadcasts; a local ACTION_CANCEL_VIDEO stops it.
 */
public class CreateVideoService extends IntentService {
    public static final String EXTRA_FRAME_ID = "frame_id";

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread while frames are made
     * on the worker thread.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Static so that setListener, called without a service instance, can both set the listener and
     * read the job's last state.
     */
    private static ValueListener listener;
    private static boolean running;
    private static float total, done;
    private static String label;

    /**
     * Set on the main thread by the receiver, where local broadcasts are delivered, and read by
     * write's loop on the worker thread; volatile makes the change visible there.
     */
    private volatile boolean cancelled;
    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelled = true;
        }
    };

    public CreateVideoService() {
        super("CreateVideoService");
    }

    /** The screen showing the job; while one runs, it is told at once where the job stands. */
    public static void setListener(ValueListener valueListener) {
        listener = valueListener;
        if (listener != null && running) {
            listener.onStart(total);
            listener.onLabel(label);
            listener.onProgress(done);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole life and removed in onDestroy, so a cancel is heard
        // at any point in the job.
        LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver,
                new IntentFilter(AppUtils.ACTION_CANCEL_VIDEO));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MyApplication app = MyApplication.getInstance();
        StorageFolders.OUTPUT_DIR.mkdirs();
        String title = "Slideshow_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File out = new File(StorageFolders.OUTPUT_DIR, title + ".mp4");
        // If the timestamped name is taken, Slideshow_X_1.mp4 is tried, then _2 and so on, until a
        // free name is found.
        for (int i = 1; out.exists(); i++) {
            out = new File(StorageFolders.OUTPUT_DIR, title + "_" + i + ".mp4");
        }
        Intent result;
        try {
            // A null intent counts as -1, which means no overlay.
            int frames = write(app, intent == null ? -1 : intent.getIntExtra(EXTRA_FRAME_ID, -1), out);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, out.getAbsolutePath());
            values.put(MediaStore.Video.Media.TITLE, out.getName().replace(".mp4", ""));
            values.put(MediaStore.Video.Media.DISPLAY_NAME, out.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            // Milliseconds from the frame count: 150 frames at a rate of 30 give 150 * 1000 / 30 =
            // 5000 ms.
            values.put(MediaStore.Video.Media.DURATION, frames * 1000L / AppUtils.DEFAULT_FPS);
            values.put(MediaStore.Video.Media.RESOLUTION, MyApplication.videoWidth + "x" + MyApplication.videoHeight);
            values.put(MediaStore.Video.Media.SIZE, out.length());
            // The media store expects DATE_ADDED in seconds, hence the division of the millisecond
            // clock.
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            result = new Intent(AppUtils.ACTION_FINISH_CREATE).putExtra(AppUtils.EXTRA_PATH, out.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written or cancelled file is removed before the failure broadcast.
            out.delete();
            result = new Intent(AppUtils.ACTION_FAIL_STOP_SERVICE);
        }
        // Cleared before the broadcast, so a listener set after the end gets no stale replay.
        running = false;
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    /** Writes the video and returns its frame count; a cancel throws. */
    private int write(MyApplication app, int frameId, File out) throws IOException {
        // A copy, so later changes to the app's list do not alter the count or order mid-render.
        ArrayList<ImageItem> photos = new ArrayList<>(app.getSelectedImages());
        int width = MyApplication.videoWidth, height = MyApplication.videoHeight;
        // Frames per photo, at least one: 2.5 s at 30 fps rounds to 75.
        int hold = Math.max(1, Math.round(app.getImageDuration() * AppUtils.DEFAULT_FPS));
        // Capped at hold - 1, so the first frame of each photo shows it alone; a hold of 1 gives
        // no fade frames at all.
        int transition = Math.min(ImageCreatorService.TRANSITION_FRAMES, hold - 1);
        // The last photo gets no fade, because the check photo + 1 < size fails for it.
        int frames = hold * photos.size();
        ThemeType theme = app.selectedTheme;
        Drawable overlay = frameId == -1 ? null : ContextCompat.getDrawable(this, frameId);
        if (overlay != null) {
            overlay.setBounds(0, 0, width, height);
        }
        report(frames, getString(R.string.video_making), 0, true);

        // The channel is closed in the finally block on every path, but muxer.finish runs only
        // after the last frame, so a failed or cancelled file is left incomplete and then deleted
        // by onHandleIntent.
        FileChannelWrapper channel = NIOUtils.writableChannel(out);
        try {
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(channel);
            MusicData music = app.getMusicData();
            // Null when no song is chosen or decoding yields nothing; the video then has no audio
            // track.
            AudioBuffer song = music == null ? null : decodeSong(music);
            MuxerTrack audio = song == null ? null
                    : muxer.addAudioTrack(Codec.PCM, AudioCodecMeta.fromAudioFormat(song.getFormat()));
            MuxerTrack video = muxer.addVideoTrack(Codec.H264,
                    VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
            H264Encoder encoder = H264Encoder.createH264Encoder();
            // Held photos and fades do not move: skipping the motion search about halves the time.
            encoder.setMotionSearchRange(0);
            // The encoder takes only pictures tagged YUV420J; toYuv fills them with video-range
            // (BT.601) values, which is what players assume for a stream without colour info.
            Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
            // One output buffer, sized once and cleared before each encode; each frame's bytes are
            // cloned before muxing because the next encode reuses this buffer.
            ByteBuffer buffer = ByteBuffer.allocate(encoder.estimateBufferSize(picture));
            Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            int[] argb = new int[width * height];
            // With an empty photo list, get(0) throws, and onHandleIntent reports that as a
            // failure.
            Bitmap from = ImageCreatorService.fit(photos.get(0).imagePath, width, height);
            Bitmap to = null;
            for (int n = 0; n < frames; n++) {
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                // With hold 75 and transition 15, k = n % 75 - 60, so frames 60 to 74 of each
                // photo have k from 0 to 14 and fade to the next photo.
                int photo = n / hold, k = n % hold - (hold - transition);
                // At each new photo, the old bitmap is recycled and the next photo's bitmap,
                // loaded by the fade, takes its place.
                if (n % hold == 0 && photo > 0) {
                    from.recycle();
                    from = to;
                    to = null;
                }
                if (k >= 0 && photo + 1 < photos.size()) {
                    // The next photo is loaded on the fade's first frame and reused for the rest
                    // of it.
                    if (to == null) {
                        to = ImageCreatorService.fit(photos.get(photo + 1).imagePath, width, height);
                    }
                    // The fraction (k + 1) / (transition + 1) runs from 1/16 to 15/16 for 15
                    // frames, never reaching 0 or 1.
                    theme.drawFrame(canvas, from, to, (k + 1f) / (transition + 1));
                } else {
                    canvas.drawBitmap(from, 0, 0, null);
                }
                // Drawn after the photo or the blend, so the overlay sits on top of every frame.
                if (overlay != null) {
                    overlay.draw(canvas);
                }
                canvasBitmap.getPixels(argb, 0, width, 0, 0, width, height);
                toYuv(argb, picture);
                buffer.clear();
                VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(picture, buffer);
                // Timestamps count in frames: pts and frame number n, timescale DEFAULT_FPS and
                // duration 1. The key/inter flag comes from the encoder.
                video.addFrame(Packet.createPacket(NIOUtils.clone(encoded.getData()), n, AppUtils.DEFAULT_FPS, 1, n,
                        encoded.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
                // Sent after every frame as the count of frames done.
                report(frames, null, n + 1, false);
            }
            if (audio != null) {
                // The bar stays full while the label switches to the song step.
                report(frames, getString(R.string.video_adding_song), frames, false);
                addSong(audio, song, frames);
            }
            // finish writes the MP4 index; without it the file does not play.
            muxer.finish();
        } finally {
            channel.close();
        }
        return frames;
    }

    /** Fills the sound track with the song's part, repeated as needed, for the video's length. */
    private static void addSong(MuxerTrack audio, AudioBuffer song, int frames) throws IOException {
        AudioFormat format = song.getFormat();
        ByteBuffer clip = song.getData();
        long need = format.framesToBytes((int) ((long) frames * format.getSampleRate() / AppUtils.DEFAULT_FPS));
        int chunk = format.framesToBytes(format.getSampleRate());
        long pts = 0;
        for (long written = 0; written < need; ) {
            ByteBuffer data = ByteBuffer.allocate((int) Math.min(chunk, need - written));
            while (data.hasRemaining()) {
                // A clip shorter than the video is rewound and repeated, so 3 s of song fill a 5 s
                // video.
                if (!clip.hasRemaining()) {
                    clip.rewind();
                }
                int n = Math.min(data.remaining(), clip.remaining());
                // Copying through a duplicate with a narrowed limit leaves clip's limit unchanged;
                // clip's position is then moved forward by hand.
                ByteBuffer part = clip.duplicate();
                part.limit(part.position() + n);
                data.put(part);
                clip.position(clip.position() + n);
            }
            data.flip();
            int samples = format.bytesToFrames(data.remaining());
            // Timestamps count in samples at the sample rate, so pts grows by each packet's sample
            // count.
            audio.addFrame(Packet.createPacket(data, pts, format.getSampleRate(), samples, 0, Packet.FrameType.KEY, null));
            pts += samples;
            written += data.remaining();
        }
    }

    /** The song's part from startMs to endMs as PCM: WAV files as they are, others decoded as MP3. */
    private static AudioBuffer decodeSong(MusicData music) throws IOException {
        File file = new File(music.path);
        AudioFormat format;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        long from, to;
        if (music.path.toLowerCase(Locale.US).endsWith(".wav")) {
            WavHeader header = WavHeader.read(file);
            format = header.getFormat();
            from = bytesAt(format, music.startMs);
            // The end is capped at the data size, so an endMs past the file's end reads only to
            // its end.
            to = Math.min(bytesAt(format, music.endMs), header.dataSize);
            FileChannelWrapper in = NIOUtils.readableChannel(file);
            try {
                in.setPosition(header.dataOffset + from);
                // An end before the start reads zero bytes, and the method then returns null.
                ByteBuffer data = NIOUtils.fetchFromChannel(in, (int) Math.max(0, to - from));
                pcm.write(data.array(), data.arrayOffset() + data.position(), data.remaining());
            } finally {
                in.close();
            }
        } else {
            FileChannelWrapper in = NIOUtils.readableChannel(file);
            try {
                MPEGAudioDemuxer demuxer = new MPEGAudioDemuxer(in);
                Mp3Decoder decoder = new Mp3Decoder();
                format = null;
                long position = 0;
                from = to = 0;
                // position counts decoded PCM bytes so far; each decoded frame is trimmed to the
                // overlap with from..to. With position 0, a 4608-byte frame, from 2000 and to
                // 10000: skip 2000, keep 2608.
                for (Packet packet = demuxer.nextFrame(); packet != null; packet = demuxer.nextFrame()) {
                    if (format == null) {
                        // The format comes from the first packet only, and the window's byte
                        // bounds follow from it.
                        format = decoder.getCodecMeta(packet.getData().duplicate()).getFormat();
                        from = bytesAt(format, music.startMs);
                        to = bytesAt(format, music.endMs);
                    }
                    ByteBuffer data = decoder.decodeFrame(packet.getData(), ByteBuffer.allocate(1152 * 4 * 2)).getData();
                    long end = position + data.remaining();
                    int skip = (int) Math.max(0, from - position);
                    int keep = (int) (Math.min(end, to) - position) - skip;
                    if (keep > 0) {
                        pcm.write(data.array(), data.arrayOffset() + data.position() + skip, keep);
                    }
                    position = end;
                    // Decoding stops once the window's end is reached, so the rest of the file is
                    // not decoded.
                    if (position >= to) {
                        break;
                    }
                }
            } finally {
                in.close();
            }
        }
        if (format == null || pcm.size() == 0) {
            return null;
        }
        return new AudioBuffer(ByteBuffer.wrap(pcm.toByteArray()), format, format.bytesToFrames(pcm.size()));
    }

    private static long bytesAt(AudioFormat format, long ms) {
        // The division comes before the frame size is applied, so the offset lands on a whole
        // sample frame: 1500 ms at 44100 Hz and 4 bytes give 66150 * 4 = 264600.
        return ms * format.getSampleRate() / 1000 * format.getFrameSize();
    }

    /** ARGB pixels to the picture's Y, U and V planes (BT.601 video range, stored minus 128). */
    private static void toYuv(int[] argb, Picture picture) {
        int width = picture.getWidth(), height = picture.getHeight();
        byte[] y = picture.getPlaneData(0), u = picture.getPlaneData(1), v = picture.getPlaneData(2);
        for (int i = 0; i < width * height; i++) {
            int c = argb[i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // Luma at video range minus 128: white (255, 255, 255) gives 235 - 128 = 107 and black
            // gives 16 - 128 = -112.
            y[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16 - 128);
        }
        int cw = width / 2;
        // Each chroma sample averages a 2x2 pixel block; an odd last row or column is left out of
        // the averages.
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < cw; col++) {
                int r = 0, g = 0, b = 0;
                for (int d = 0; d < 4; d++) {
                    int c = argb[(row * 2 + d / 2) * width + col * 2 + d % 2];
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                r /= 4;
                g /= 4;
                b /= 4;
                // No +128 offset here, so the values are already centred at zero: white or grey
                // gives U = V = 0.
                u[row * cw + col] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8));
                v[row * cw + col] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8));
            }
        }
    }

    /** Tells the listener on the main thread: a new total and label on start, else the progress. */
    private static void report(final float frames, final String text, final float progress, final boolean start) {
        // The static state is updated before the post, so a setListener call on the main thread in
        // between replays the new values.
        running = true;
        total = frames;
        done = progress;
        if (text != null) {
            label = text;
        }
        // The values go in as final copies, so a later report cannot change what this post
        // delivers.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (start) {
                        listener.onStart(frames);
                    }
                    if (text != null) {
                        listener.onLabel(text);
                    }
                    listener.onProgress(progress);
                }
            }
        });
    }
}
