/*
 * Previews the slideshow by stepping a frame counter at DEFAULT_FPS on a main-thread Handler. Each
 * tick maps the counter to one of the frame paths in app.videoImages, decodes it when it changes,
 * and loops the song's chosen part. onCreate asks ImageCreatorService for frames; onResume
 * restarts playback and the song; onPause and onDestroy stop the tick and release the player. Save
 * picks an output size from a menu, stores it in MyApplication's static size and starts
 * CreateVideoService with the chosen frame overlay, then hands over to ProgressActivity.
 */
package com.ralviria.foldergallery.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.adapter.EditorPagerAdapter;
import com.ralviria.foldergallery.data.MusicData;
import com.ralviria.foldergallery.service.CreateVideoService;
import com.ralviria.foldergallery.service.ImageCreatorService;
import com.ralviria.foldergallery.util.AppUtils;
import com.ralviria.foldergallery.util.PopupMenus;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.videomaker.photovideos.pro.R;

/**
 * Plays the slideshow as it will be made (each photo for the chosen seconds, the theme's frames between
 * photos, the chosen frame on top, the song) and hosts the Theme, Edit, Time and Frame tabs; Save makes it.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {
    public static int selectedThemePosition = 0;
    public static int selectedFramePosition = 0;
    /**
     * Width and height pairs indexed by the position clicked in the resolution menu, so the rows
     * must follow that menu's item order.
     */
    private static final int[][] RESOLUTIONS = {{1620, 1080}, {1080, 720}, {720, 480}, {540, 360}};

    /**
     * Seconds per photo as edited; it only reaches MyApplication when applySpeed runs.
     */
    public float speed;
    private MyApplication app;
    private final Handler handler = new Handler();
    private ImageView previewImage;
    private ImageView frameImage;
    /**
     * -1 means no overlay; the value is handed to CreateVideoService on save.
     */
    private int frameId = -1;
    /** The playing frame of the whole slideshow, at AppUtils.DEFAULT_FPS. */
    private int position;
    /**
     * Path last decoded, so a photo held for many ticks is decoded once.
     */
    private String shownPath;
    private MediaPlayer songPlayer;
    private CustomPowerMenu resolutionMenu;

    /**
     * Reposts itself every 1000 / DEFAULT_FPS ms (integer division), e.g. 40 ms at 25 fps.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showFrame();
            MusicData music = app.getMusicData();
            // The player position and endMs are both in milliseconds.
            if (songPlayer != null && music != null && songPlayer.getCurrentPosition() >= music.endMs) {
                // The song's part repeats, as in the video.
                songPlayer.seekTo((int) music.startMs);
                songPlayer.start();
            }
            handler.postDelayed(this, 1000 / AppUtils.DEFAULT_FPS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        app = MyApplication.getInstance();
        speed = app.getImageDuration();
        previewImage = findViewById(R.id.iv_preview);
        frameImage = findViewById(R.id.iv_preview_frame);
        findViewById(R.id.btn_preview_back).setOnClickListener(this);
        findViewById(R.id.btn_preview_save).setOnClickListener(this);
        ViewPager pager = findViewById(R.id.preview_pager);
        pager.setAdapter(new EditorPagerAdapter(getSupportFragmentManager(), this));
        ((TabLayout) findViewById(R.id.preview_tabs)).setupWithViewPager(pager);
        // Frames are made in the background; playback starting in onResume shows frames as they
        // appear and waits on ones not made yet.
        makeFrames();
    }

    /** Plays from the start (with the song chosen meanwhile) whenever the preview is shown again. */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPreview();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(tick);
        stopSong();
        super.onPause();
    }

    /** Starts ImageCreatorService for the current theme. */
    public void makeFrames() {
        startService(new Intent(this, ImageCreatorService.class)
                .putExtra("selected_theme", app.selectedTheme.toString()));
    }

    /** Plays again from the start, on the frames that are being made now. */
    public void refreshPreview() {
        position = 0;
        shownPath = null;
        // Removing before posting keeps a single tick chain; repeated refreshes would otherwise
        // run several chains and play faster.
        handler.removeCallbacks(tick);
        handler.post(tick);
        startSong();
    }

    public void applySpeed() {
        app.setImageDuration(speed);
        refreshPreview();
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrame(int drawableId) {
        frameId = drawableId;
        if (drawableId == -1) {
            frameImage.setVisibility(View.GONE);
        } else {
            frameImage.setImageResource(drawableId);
            frameImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the picture of the playing frame: photo i is held for its seconds, and its last frames are the
     * theme's transition to photo i + 1, as ImageCreatorService lists them (the photo, then its transition).
     */
    private void showFrame() {
        int count = app.getSelectedImages().size();
        int hold = Math.max(1, Math.round(app.getImageDuration() * AppUtils.DEFAULT_FPS));
        // Capped at hold - 1 so at least one frame shows the photo itself; with hold 1 there is no
        // transition.
        int transition = Math.min(ImageCreatorService.TRANSITION_FRAMES, hold - 1);
        if (count == 0) {
            return;
        }
        // Wrapping to the start also restarts the song, keeping audio in step with the loop.
        if (position >= hold * count) {
            position = 0;
            startSong();
        }
        int photo = position / hold;
        // Negative while the photo itself shows, then 0 up to transition - 1 during its last
        // frames.
        int transitionFrame = position % hold - (hold - transition);
        // Each photo takes TRANSITION_FRAMES + 1 slots in videoImages: the photo, then its
        // transition frames.
        int index = photo * (ImageCreatorService.TRANSITION_FRAMES + 1);
        if (transitionFrame >= 0 && photo + 1 < count) {
            // Spreads the transition over all TRANSITION_FRAMES slots, e.g. with 10 of them and
            // hold 6, transition 5: position 5 gives 1 + 4 * 10 / 5 = 9. transition 0 never gets
            // here, since transitionFrame is then always negative; the last photo has no
            // transition.
            index += 1 + transitionFrame * ImageCreatorService.TRANSITION_FRAMES / transition;
        }
        String path;
        synchronized (app.videoImages) {
            // A frame not made yet returns before position advances, so playback pauses on it.
            if (index >= app.videoImages.size()) {
                return;
            }
            path = app.videoImages.get(index);
        }
        position++;
        if (!path.equals(shownPath)) {
            shownPath = path;
            previewImage.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    private void startSong() {
        // Stopping first keeps at most one player alive.
        stopSong();
        MusicData music = app.getMusicData();
        if (music == null) {
            return;
        }
        try {
            songPlayer = new MediaPlayer();
            songPlayer.setDataSource(music.path);
            songPlayer.prepare();
            songPlayer.seekTo((int) music.startMs);
            songPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopSong();
        }
    }

    private void stopSong() {
        if (songPlayer != null) {
            songPlayer.release();
            songPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_preview_back:
                onBackPressed();
                break;
            case R.id.btn_preview_save:
                resolutionMenu = PopupMenus.createResolutionMenu(this, this, new OnMenuItemClickListener<String>() {
                    @Override
                    public void onItemClick(int position, String item) {
                        resolutionMenu.dismiss();
                        save(RESOLUTIONS[position][0], RESOLUTIONS[position][1]);
                    }
                });
                resolutionMenu.showAtCenter(v);
                break;
        }
    }

    private void save(int width, int height) {
        // The video's output size is kept in MyApplication's static fields.
        MyApplication.videoWidth = width;
        MyApplication.videoHeight = height;
        startService(new Intent(this, CreateVideoService.class).putExtra(CreateVideoService.EXTRA_FRAME_ID, frameId));
        startActivity(new Intent(this, ProgressActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        stopSong();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }
}
