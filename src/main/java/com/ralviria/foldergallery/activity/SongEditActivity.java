/*
 * Loads the device's songs, sorted by title, into parallel lists songs and titles, so a list
 * position indexes both. Tapping a song resets both seek bars to its full length and plays it from
 * the beginning in a new MediaPlayer; dragging the start bar seeks the player. Done copies the
 * bars' millisecond values into the chosen MusicData, stores it in MyApplication and returns
 * RESULT_OK; with nothing picked it just finishes. The player is released before each new pick and
 * on destroy.
 */
package com.ralviria.foldergallery.activity;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.data.MusicData;
import com.ralviria.foldergallery.util.AppUtils;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;

/** Lists the device's songs, plays the chosen one, and keeps it with the part from start to end for the video. */
public class SongEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    private final ArrayList<MusicData> songs = new ArrayList<>();
    /**
     * Null until a song is tapped.
     */
    private MusicData song;
    private MediaPlayer player;
    private SeekBar startBar;
    private SeekBar endBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_edit);
        startBar = findViewById(R.id.sb_song_start);
        endBar = findViewById(R.id.sb_song_end);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        ArrayList<String> titles = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Duration comes from the store in milliseconds, the unit both seek bars use.
                songs.add(new MusicData(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
                titles.add(cursor.getString(1));
            }
            cursor.close();
        }
        findViewById(R.id.tv_no_songs).setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = findViewById(R.id.lv_songs);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(songs.get(position));
            }
        });
        findViewById(R.id.btn_song_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (song != null) {
                    // Bar progress is in milliseconds, because each bar's maximum is the song's
                    // duration.
                    song.startMs = startBar.getProgress();
                    // The end never lies before the start, e.g. start 30000 and end 20000 give
                    // endMs 30000.
                    song.endMs = Math.max(song.startMs, endBar.getProgress());
                    MyApplication.getInstance().setMusicData(song);
                    setResult(RESULT_OK);
                }
                // Without a pick no result is set, so the caller gets the default RESULT_CANCELED.
                finish();
            }
        });
    }

    private void choose(MusicData chosen) {
        song = chosen;
        startBar.setMax((int) chosen.duration);
        endBar.setMax((int) chosen.duration);
        // These programmatic changes fire onProgressChanged with fromUser false, refreshing the
        // labels without seeking.
        startBar.setProgress(0);
        endBar.setProgress((int) chosen.duration);
        // The previous player is released before a new one is made.
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(chosen.path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the song stays chosen but there is no player, so seeking is skipped.
            release();
        }
    }

    /**
     * Both labels are refreshed whichever bar moved.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ((TextView) findViewById(R.id.tv_song_start)).setText(
                getString(R.string.song_start, AppUtils.formatDuration(startBar.getProgress())));
        ((TextView) findViewById(R.id.tv_song_end)).setText(
                getString(R.string.song_end, AppUtils.formatDuration(endBar.getProgress())));
        // Only the start bar seeks; moving the end bar leaves playback where it is.
        if (fromUser && seekBar == startBar && player != null) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }
}
