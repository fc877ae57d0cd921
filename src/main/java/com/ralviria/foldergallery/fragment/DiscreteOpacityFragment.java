/*
 * Shows a labeled discrete slider for opacity and passes each value the user drags to on to a
 * DiscreteOpacityListener. The slider is built in onViewCreated, so setProgress only works once
 * the view exists, while the listener can be set before or after. The selected field is only
 * stored for callers and is not read here.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.videomaker.photovideos.pro.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class DiscreteOpacityFragment extends BaseSeekFragment {
    private DiscreteSeekBar seekBar;
    private DiscreteOpacityListener listener ;
    private int selected = -1;
    private String tag = DiscreteOpacityFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the visibility field inherited from BaseSeekFragment to GONE before the layout is
        // inflated.
        visibility = View.GONE;
        return inflater.inflate(R.layout.my_seekbar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSeekBar(view);
    }

    private void setupSeekBar(View view) {
        ((TextView)view.findViewById(R.id.tv_label)).setText(getString(R.string.opacity));
        seekBar = view.findViewById(R.id.seekbar);
        // The range is 20 to 255 and starts fully opaque, so the user cannot drag the value below
        // 20.
        seekBar.setMax(255);
        seekBar.setMin(20);
        seekBar.setProgress(255);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only drags by the user are forwarded, so a setProgress call from code does not
                // echo back into the listener.
                if(listener != null && fromUser)
                    listener.onOpacityChanged(value);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        // An empty click listener makes the root clickable, so taps on it stop here instead of
        // reaching views beneath it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public DiscreteOpacityFragment setListener(DiscreteOpacityListener listener){
        this.listener = listener;
        return this;
    }
    public void setProgress(int value){
        seekBar.setProgress(value);
    }

    public interface DiscreteOpacityListener {
        void onOpacityChanged(int opacity);
    }

    public static final int MODE_FIRST  = 0x000;
    public static final int MODE_SECOND = 0x001;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
