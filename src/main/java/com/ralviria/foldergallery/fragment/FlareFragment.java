/*
 * Lets the user lay a lens-flare group over a picture, set its opacity and save the merged result.
 * newInstance hands in the bitmap and a FlareSaveListener, and onViewCreated finds the views,
 * shows the bitmap and fills a horizontal list of flare groups. Picking a group loads its flares
 * into the FlareView at the current slider opacity. Size changes of that view resize it to the
 * image's drawn area. Saving draws the flare layer over a copy of the picture and, when a listener
 * is set, hands the copy to it and pops the back stack.
 */
package com.ralviria.foldergallery.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.ralviria.foldergallery.adapter.FlareAdapter;
import com.ralviria.foldergallery.custom.flares.FlareCollection;
import com.ralviria.foldergallery.custom.flares.FlareGroup;
import com.ralviria.foldergallery.custom.flares.FlareItem;
import com.ralviria.foldergallery.custom.flares.FlareView;
import com.ralviria.foldergallery.custom.flares.TagImageView;
import com.ralviria.foldergallery.util.GalleryConfig;
import com.videomaker.photovideos.pro.R;

public class FlareFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, FlareAdapter.OnFlareSelectedListener, FlareView.FlareSizeListener {
    private RecyclerView recyclerView;
    private FlareView flareView;
    private TagImageView imageView;
    private FlareCollection flareGroups;
    private AppCompatSeekBar seekBar;
    private FlareAdapter adapter;

    private AdView adView;
    private FlareSaveListener listener;
    /**
     * Slider value from 0 to 100, applied to the flare group as its alpha; it starts at the
     * maximum.
     */
    private int opacity  = 100;
    private String tag = FlareFragment.class.getSimpleName();
    private Bitmap sourceBitmap = null;
    /**
     * Listener and bitmap go into plain fields, not the arguments bundle, so a fragment recreated
     * by the system has both null and onCreate closes it.
     */
    public static FlareFragment newInstance(FlareSaveListener listner, Bitmap bitmap){
        FlareFragment fragment = new FlareFragment();
        fragment.listener = listner;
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

    private void reset() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flares, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupRecycler reads GalleryConfig.flares, so that is initialised first. findViews must
        // then assign the views before showImage and setupRecycler use them.
        GalleryConfig.initFlares();
        findViews();
        showImage();
        setupRecycler();
    }


    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FlareAdapter(getActivity(), GalleryConfig.flares).setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void findViews() {
        seekBar = getView().findViewById(R.id.flares_seekbar);
        recyclerView = getView().findViewById(R.id.flares_rview);
        flareView = getView().findViewById(R.id.flare_view);
        imageView = getView().findViewById(R.id.flare_image);
        getView().findViewById(R.id.btn_flares_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_flares_save).setOnClickListener(this);

        seekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        seekBar.setMax(100);
        // Progress is set before the listener is attached, so this initial value does not reach
        // onProgressChanged while no flare group is loaded.
        seekBar.setProgress(opacity);
        seekBar.setOnSeekBarChangeListener(this);
        flareView.setSizeChangedListener(this);
        // onFlareSelected indexes this collection with the adapter's positions, so its order has
        // to match GalleryConfig.flares.
        flareGroups = new FlareCollection(getActivity());
        FlareItem[] items = new FlareItem[flareGroups.getCount()];
        for (int i = 0; i < flareGroups.getCount(); i++) {
            items[i] = flareGroups.getItem(i);
        }
    }

    @Override
    public void onFlareSizeChanged(int newW, int newH, int oldW, int oldH) {
        // Defers the resize by 100 ms on the current thread's looper instead of changing layout
        // params inside the size-change callback.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                validateSizes();
            }
        }, 100);
    }

    // Fits the flare overlay to the area where the image is actually drawn
    private void validateSizes(){
        // There is nothing to fit until both views are assigned.
        if(flareView == null || imageView == null)
            return ;
        imageView.invalidate();
        // The cast requires flareView to sit in a RelativeLayout.
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) flareView.getLayoutParams();
        if (params != null) {
            RectF rect = imageView.getDrawImageRect();
            // Adding 0.5 before truncation rounds to the nearest pixel: a drawn rect of 719.6 by
            // 540.2 gives 720 by 540.
            params.height = (int)(rect.height() + 0.5f);
            params.width = (int)(rect.width() + 0.5f);
            flareView.setLayoutParams(params);
        }
    }

    @Override
    public void onFlareSelected(int oldPosition, int position) {
        // Items of the collection are cast to FlareGroup, and the new group's flares replace the
        // ones shown.
        flareView.setFlareGroup(((FlareGroup) flareGroups.getItem(position)).getFlares());
        // A freshly loaded group gets the slider's current opacity, not a default.
        flareView.setGroupAlpha(opacity);
        // Both the previously picked row and the new row are rebound so each can redraw its state.
        adapter.notifyItemChanged(oldPosition);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void showImage(){
        imageView.setImageBitmap(sourceBitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_flares_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_flares_save:
                // A mutable ARGB_8888 copy receives the flares, leaving sourceBitmap untouched.
                Bitmap bitmapApply = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bitmapApply);



                Bitmap bitmap = flareView.getFlareBitmap();
                if(bitmap != null && !bitmap.isRecycled()){
                    // The flare layer is drawn at the view's size and stretched over the full
                    // source dimensions, so flares land at the same relative spots on the
                    // full-resolution picture.
                    canvas.drawBitmap(bitmap, null, new RectF(0,0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), null);
                }

                Bundle bundle = new Bundle();
                bundle.putString("fun_fragment", "FLARE");

                // The result goes out only if it is a distinct, unrecycled bitmap and a listener
                // is set; without a listener the fragment stays open.
                if(bitmapApply != sourceBitmap && bitmapApply != null && !bitmapApply.isRecycled()){
                    if(listener != null) {
                        listener.onBitmapSaved(bitmapApply);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change, from the user or from code, updates both the stored opacity and the loaded
        // group.
        opacity = progress;
        flareView.setGroupAlpha(opacity);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface FlareSaveListener {
        void onBitmapSaved(Bitmap bitmap);
    }

}
