/*
 * Shows the progress of the video job. In onCreate this activity becomes CreateVideoService's
 * static listener, cleared again in onDestroy, so onStart sets the bar's maximum, onProgress moves
 * the bar and percent and onLabel shows the stage text. A local broadcast receiver ends the
 * screen: on finish it opens StudioActivity, on failure it shows a toast unless the user
 * cancelled. Cancel sends ACTION_CANCEL_VIDEO and sets a flag so a failure broadcast arriving
 * afterwards shows no toast.
 */
package com.ralviria.foldergallery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.foldergallery.ValueListener;
import com.ralviria.foldergallery.service.CreateVideoService;
import com.ralviria.foldergallery.util.AppUtils;
import com.videomaker.photovideos.pro.R;

/**
 * Shows the progress of the video being made (also when reopened while CreateVideoService runs),
 * cancels it on request and opens the studio once the video is made. Back leaves the job running.
 */
public class ProgressActivity extends AppCompatActivity implements ValueListener {
    private ProgressBar progressBar;
    private TextView labelView, percentView;
    private boolean cancelled;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtils.ACTION_FINISH_CREATE.equals(intent.getAction())) {
                // The studio, told it opens after a creation.
                startActivity(new Intent(ProgressActivity.this, StudioActivity.class)
                        .putExtra(StudioActivity.fromVideoExtra, true));
            } else if (!cancelled) {
                Toast.makeText(ProgressActivity.this, R.string.video_failed, Toast.LENGTH_SHORT).show();
            }
            // Either action closes this screen.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        progressBar = findViewById(R.id.progress_bar);
        labelView = findViewById(R.id.progress_label);
        percentView = findViewById(R.id.progress_percent);
        findViewById(R.id.progress_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                LocalBroadcastManager.getInstance(ProgressActivity.this)
                        .sendBroadcast(new Intent(AppUtils.ACTION_CANCEL_VIDEO));
            }
        });
        // Any action other than ACTION_FINISH_CREATE reaching the receiver is
        // ACTION_FAIL_STOP_SERVICE, the failure branch.
        IntentFilter filter = new IntentFilter(AppUtils.ACTION_FINISH_CREATE);
        filter.addAction(AppUtils.ACTION_FAIL_STOP_SERVICE);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Cleared in onDestroy so the service's static reference does not keep a destroyed
        // activity.
        CreateVideoService.setListener(this);
    }

    @Override
    protected void onDestroy() {
        CreateVideoService.setListener(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onStart(float value) {
        // The maximum is truncated to int.
        progressBar.setMax((int) value);
    }

    @Override
    public void onProgress(float value) {
        progressBar.setProgress((int) value);
        percentView.setText(getString(R.string.video_percent,
                progressBar.getMax() == 0 ? 0 : (int) (100 * value / progressBar.getMax())));
    }

    @Override
    public void onLabel(String label) {
        labelView.setText(label);
    }
}
