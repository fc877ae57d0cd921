package com.ralviria.foldergallery.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bsoft.core.InterstitialAd;

/**
 * Base for the app's screens; runs initCore after the framework's onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    // No-op hook; subclasses call it around long-running work.
    public void setBusy(boolean busy) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass code that follows its own super.onCreate call.
        initCore();
    }

    private void initCore() {
    }
}
