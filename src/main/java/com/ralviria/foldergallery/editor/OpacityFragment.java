/*
 * Presents a labelled seek bar for choosing an opacity between 20 and 255 and forwards the user's
 * changes to an OpacityListener. The bar is looked up in onViewCreated, so showProgress works only
 * after the view exists. The separate opacity field is only stored and returned through its setter
 * and getter and never touches the bar.
 */
package com.ralviria.foldergallery.editor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.videomaker.photovideos.pro.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class OpacityFragment extends BaseFragment {
    private OpacityListener listener;
    public static final int ZERO_VALUE = 0;
    public static final int ONE_VALUE = 1;
    private DiscreteSeekBar seekBar;

    /**
     * Stays -1 until setOpacity is called.
     */
    private int opacity=-1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mode = MODE_OPACITY;
        return inflater.inflate(R.layout.my_seekbar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View rootView) {
        TextView tvLabel = rootView.findViewById(R.id.tv_label);
        tvLabel.setText(getString(R.string.opacity));

        seekBar = rootView.findViewById(R.id.seekbar);
        // Sets the range to 20 to 255, and the bar starts at the top value of 255.
        seekBar.setMax(255);
        seekBar.setMin(20);
        seekBar.setProgress(255);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only changes with fromUser true are forwarded, so setting the bar through
                // showProgress is not reported back to the listener.
                if (listener != null && fromUser) {
                    listener.onOpacityChanged(value);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Consumes clicks so they don't pass through to the views underneath
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Returns this for chaining; the listener is read on every change, so it can be set at any
     * time.
     */
    public OpacityFragment setListener(OpacityListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Call this only after onViewCreated, because seekBar is null until bindViews runs.
     */
    public void showProgress(int opacity) {
        seekBar.setProgress(opacity);
    }

    public interface OpacityListener {
        void onOpacityChanged(int value);
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
