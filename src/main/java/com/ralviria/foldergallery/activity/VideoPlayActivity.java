/*
 * Plays one video file with the platform's playback controls. onCreate reads the path from the
 * "PATH" extra, or from Intent.EXTRA_TEXT when that extra is absent, sets the "NAME_FILE" extra as
 * the title, and starts playback at once.
 */
package com.ralviria.foldergallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.videomaker.photovideos.pro.R;

/** Plays one video of the studio: its path in "PATH" (or Intent.EXTRA_TEXT), its title in "NAME_FILE". */
public class VideoPlayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        Intent intent = getIntent();
        // hasExtra decides which key is used, not null-ness: a "PATH" extra that is present but
        // null still wins over EXTRA_TEXT.
        String path = intent.hasExtra("PATH") ? intent.getStringExtra("PATH")
                : intent.getStringExtra(Intent.EXTRA_TEXT);
        ((TextView) findViewById(R.id.tv_video_title)).setText(intent.getStringExtra("NAME_FILE"));
        VideoView videoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        // Anchoring places the controller's bar over the video view rather than at the window's
        // default position.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(path);
        videoView.start();
    }
}
