/*
 * Offers text sticker controls: a size slider from 12 to 50, a padding slider from 0 to 80, and
 * left, center and right alignment buttons, all reported to a TextAdjustListener. Only slider
 * changes made by the user are forwarded, so the setters can move the sliders without calling
 * back. The starting size comes from the arguments that newInstance writes.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.me.hoavt.photo.pip.PipUtils;
import com.ralviria.foldergallery.util.LogUtils;
import com.videomaker.photovideos.pro.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextAdjustFragment extends BaseSeekFragment implements View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener {
    private static final String TAG = TextAdjustFragment.class.getSimpleName();
    private TextAdjustListener listener;
    private DiscreteSeekBar sizeSeekBar;
    private DiscreteSeekBar paddingSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_more_adjust, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() and view are the same object here, because the view has already been created.
        sizeSeekBar = getView().findViewById(R.id.sb_size_text);
        sizeSeekBar.setMin(12);
        sizeSeekBar.setMax(50);
        sizeSeekBar.setProgress(PipUtils.TextSticker.getSize(context));
        sizeSeekBar.setOnProgressChangeListener(this);

        paddingSeekBar = getView().findViewById(R.id.sb_padding_text);
        paddingSeekBar.setMin(0);
        paddingSeekBar.setMax(80);
        paddingSeekBar.setProgress(0);
        paddingSeekBar.setOnProgressChangeListener(this);

        view.findViewById(R.id.ic_left_alignment).setOnClickListener(this);
        view.findViewById(R.id.ic_center_alignment).setOnClickListener(this);
        view.findViewById(R.id.ic_right_alignment).setOnClickListener(this);
        // An empty click listener still makes the view clickable, so taps on it are used up and do
        // not reach views beneath it.
        view.findViewById(R.id.view_seekBar_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The size passed to newInstance overrides the stored size applied just above; a fragment
        // made without one gets 0, clamped to 12.
        setSizeProgress(getArguments() == null ? 0 : getArguments().getInt("size"));
    }

    /**
     * The size is kept in the arguments, so a fragment recreated by the system shows it again.
     */
    public static TextAdjustFragment newInstance(int size) {
        TextAdjustFragment fragment = new TextAdjustFragment();
        Bundle args = new Bundle();
        args.putInt("size", size);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Changes made from code arrive with fromUser false and are not forwarded. For example,
     * setSizeProgress(30) moves the slider without calling onSizeChanged, so there is no loop with
     * the listener.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_size_text:
                if (listener != null && fromUser) {
                    listener.onSizeChanged(value);
                }
                break;
            case R.id.sb_padding_text:
                if (listener != null && fromUser) {
                    listener.onPaddingChanged(value);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }

    /**
     * Each alignment button maps to one callback; with no listener set, the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_left_alignment:
                if (listener != null) {
                    listener.onAlignLeft();
                }
                break;
            case R.id.ic_center_alignment:
                if (listener != null) {
                    listener.onAlignCenter();
                }
                break;
            case R.id.ic_right_alignment:
                if (listener != null) {
                    listener.onAlignRight();
                }
                break;
        }
    }

    public TextAdjustFragment setListener(TextAdjustListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Valid only after onViewCreated has assigned sizeSeekBar; before that it is null.
     */
    public void setSizeProgress(int progress) {
        sizeSeekBar.setProgress(progress);
    }

    /**
     * Same rule as setSizeProgress: paddingSeekBar is assigned in onViewCreated.
     */
    public void setPaddingProgress(int paddingProgress) {
        paddingSeekBar.setProgress(paddingProgress);
        LogUtils.log("1234", "line3 =  ");
    }

    public interface TextAdjustListener {
        void onAlignLeft();

        void onAlignCenter();

        void onPaddingChanged(int value);

        void onAlignRight();

        void onSizeChanged(int value);

    }
}
