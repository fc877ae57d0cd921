/*
 * Shows a 0 to 255 slider seeded by setOpacity and reports each value the user drags to through an
 * OpacityListener.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.videomaker.photovideos.pro.R;

public class OpacityFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private int opacity;
    private String tag = OpacityFragment.class.getSimpleName();
    private OpacityListener listener = null;

    /**
     * Must be called before the view is built, since the value is only read when the slider is set
     * up; for example, 128 starts the thumb halfway.
     */
    public OpacityFragment setOpacity(int opacity) {
        this.opacity = opacity;
        return this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opacity, container, false);
    }

    @Override
    public void initViews() {
        findViews();
        setupSeekBar();
    }

    private void setupSeekBar() {
        seekBar.setMax(255);
        // Progress is set before the listener is attached, and changes from code are filtered out
        // anyway, so nothing fires during setup.
        seekBar.setProgress(opacity);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void findViews() {
        seekBar = (SeekBar) findView(R.id.btn_seek_bar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(listener != null && fromUser)
            listener.onOpacityChanged(progress);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}


    /**
     * Returns this for chaining; it may be set before or after the view exists.
     */
    public OpacityFragment setListener(OpacityListener listener){
        this.listener = listener;
        return this;
    }

    public interface OpacityListener {
        void onOpacityChanged(int opacity);
    }
}
