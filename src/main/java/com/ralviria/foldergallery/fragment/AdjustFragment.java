/*
 * Lets the user tune brightness, contrast and saturation on a picture and returns an adjusted copy
 * through OnAdjustListener. The three sliders share one listener, and every change rebuilds a
 * single ColorMatrix from all three values in adjustMatrix. While sliding, that matrix is only a
 * colour filter on the ImageView, so the source pixels are never touched. Save draws the source
 * through the same matrix into a new bitmap and hands it to the listener.
 */
package com.ralviria.foldergallery.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.videomaker.photovideos.pro.R;

/**
 * Brightness, contrast and saturation on the source bitmap; save hands a new bitmap back through
 * OnAdjustListener.
 */
public class AdjustFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private OnAdjustListener listener;
    private Bitmap sourceBitmap;
    private ImageView imageView;
    private SeekBar brightness, contrast, saturation;

    /**
     * The listener and bitmap live in plain fields rather than arguments, so a system-recreated
     * instance has neither; onCreate checks for that.
     */
    public static AdjustFragment newInstance(OnAdjustListener listener, Bitmap bitmap) {
        AdjustFragment fragment = new AdjustFragment();
        fragment.listener = listener;
        fragment.sourceBitmap = bitmap;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without the picture to work on: the editor shows again.
        if (sourceBitmap == null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.adjust_image);
        brightness = view.findViewById(R.id.adjust_brightness);
        contrast = view.findViewById(R.id.adjust_contrast);
        saturation = view.findViewById(R.id.adjust_saturation);
        brightness.setOnSeekBarChangeListener(this);
        contrast.setOnSeekBarChangeListener(this);
        saturation.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.btn_adjust_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_adjust_save).setOnClickListener(this);
        // The view always holds the unmodified source; adjustments show only as a colour filter
        // until save.
        imageView.setImageBitmap(sourceBitmap);
    }

    /**
     * Sliders run 0..200 with 100 as "unchanged": saturation scales colourfulness by progress/100,
     * contrast scales around mid-grey by progress/100, brightness adds (progress-100)*255/100.
     */
    private ColorMatrix adjustMatrix() {
        ColorMatrix m = new ColorMatrix();
        // Saturation is set first, and the contrast and brightness matrix is appended after it.
        m.setSaturation(saturation.getProgress() / 100f);
        float c = contrast.getProgress() / 100f;
        // For contrast 150 and brightness 120, c = 1.5 and t = 128*(1-1.5) + 20*2.55 = -64 + 51 =
        // -13, so a channel value of 128 becomes 1.5*128 - 13 = 179.
        float t = 128 * (1 - c) + (brightness.getProgress() - 100) * 2.55f;
        // Each colour row scales its own channel by c and adds t, and the alpha row passes alpha
        // through unchanged; postConcat makes this step apply after the saturation step.
        m.postConcat(new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
        return m;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This fires for whichever slider moved, but the filter is always built from the current
        // values of all three.
        imageView.setColorFilter(new ColorMatrixColorFilter(adjustMatrix()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_adjust_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_adjust_save:
                // The output has the source's size, and drawing it through the same matrix makes
                // it match the preview; the source bitmap itself is left as it was.
                Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setColorFilter(new ColorMatrixColorFilter(adjustMatrix()));
                new Canvas(result).drawBitmap(sourceBitmap, 0, 0, paint);
                // With no listener the result is dropped and the screen stays open.
                if (listener != null) {
                    listener.onEffectApplied(result);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    public interface OnAdjustListener {
        void onEffectApplied(Bitmap bitmap);
    }
}
