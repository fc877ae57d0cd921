// Stand-in for the maker's filter library (bsoft.com.lib_filter): the photo filter screen, colour-matrix filters on the CPU.
package bsoft.com.lib_filter.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bsoft.com.lib_filter.filter.gpu.util.BitmapUtils;

public class FilterFragment extends Fragment implements View.OnClickListener {
    public interface OnFilterListener {
        void onFilterApplied(Bitmap bitmap);

        void onCancelled();
    }

    static final String[] NAMES = {"Original", "Mono", "Sepia", "Invert", "Warm", "Cool", "Bright", "Fade"};
    private Bitmap source, preview;
    private OnFilterListener listener;
    private ImageView previewView;
    private LinearLayout strip;
    private Button applyButton, cancelButton;
    private int selected;
    private boolean finished;

    public static FilterFragment newInstance(Bitmap bitmap, OnFilterListener listener) {
        FilterFragment fragment = new FilterFragment();
        fragment.source = bitmap;
        fragment.listener = listener;
        return fragment;
    }

    /** The colour matrix of filter NAMES[index]. */
    static ColorMatrix matrix(int index) {
        ColorMatrix m = new ColorMatrix();
        switch (index) {
            case 1: m.setSaturation(0f); break;
            case 2: m.set(new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0}); break;
            case 3: m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}); break;
            case 4: m.setScale(1.15f, 1f, .8f, 1f); break;
            case 5: m.setScale(.8f, 1f, 1.15f, 1f); break;
            case 6: m.set(new float[]{1, 0, 0, 0, 45, 0, 1, 0, 0, 45, 0, 0, 1, 0, 45, 0, 0, 0, 1, 0}); break;
            case 7: m.set(new float[]{.7f, 0, 0, 0, 50, 0, .7f, 0, 0, 50, 0, 0, .7f, 0, 50, 0, 0, 0, 1, 0}); break;
        }
        return m;
    }

    /** A new bitmap: src drawn through filter NAMES[index]. */
    static Bitmap apply(Bitmap src, int index) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix(index)));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xff202020);
        root.setClickable(true);

        LinearLayout bar = new LinearLayout(getContext());
        cancelButton = button("Cancel");
        applyButton = button("Apply");
        TextView title = label("Filter", 18);
        bar.addView(cancelButton);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        bar.addView(applyButton);
        root.addView(bar);

        previewView = new ImageView(getContext());
        previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(previewView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        strip = new LinearLayout(getContext());
        scroll.addView(strip);
        root.addView(scroll);
        if (source != null) {
            preview = BitmapUtils.scaleBitmap(source, 720, 720);
            Bitmap small = BitmapUtils.scaleBitmap(source, 120, 120);
            for (int i = 0; i < NAMES.length; i++) {
                LinearLayout item = new LinearLayout(getContext());
                item.setOrientation(LinearLayout.VERTICAL);
                item.setPadding((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
                ImageView thumb = new ImageView(getContext());
                thumb.setImageBitmap(apply(small, i));
                item.addView(thumb, new LinearLayout.LayoutParams((int) (64 * dp), (int) (64 * dp)));
                item.addView(label(NAMES[i], 12));
                item.setTag(i);
                item.setOnClickListener(this);
                strip.addView(item);
            }
            select(0);
        }
        return root;
    }

    private Button button(String text) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(this);
        return b;
    }

    private TextView label(String text, int sp) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextSize(sp);
        t.setTextColor(0xffffffff);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private void select(int index) {
        selected = index;
        previewView.setImageBitmap(apply(preview, index));
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setBackgroundColor(i == index ? 0xff00ebe8 : 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            select((Integer) v.getTag());
        } else if (v == cancelButton) {
            finish(null);
        } else if (v == applyButton && source != null && applyButton.isEnabled()) {
            applyButton.setEnabled(false);
            final int index = selected;
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap result = apply(source, index);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) finish(result);
                        }
                    });
                }
            }).start();
        }
    }

    /** Hands back the result (or cancels when null) once, then closes this screen. */
    private void finish(Bitmap result) {
        if (finished) return;
        finished = true;
        if (listener != null) {
            if (result != null) listener.onFilterApplied(result);
            else listener.onCancelled();
        }
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed by back: counts as cancel.
        if (!finished && listener != null) {
            finished = true;
            listener.onCancelled();
        }
    }
}
