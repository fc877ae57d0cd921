/*
 * Lets the user pick a texture or noise overlay, blend it over a picture on a GPU preview, tune
 * its strength and save the blended bitmap. newInstance hands in the bitmap, an
 * OverlayResultListener and a bundle whose "overlay" key picks the overlay set. onViewCreated
 * finds the views, shows the picture and builds the list, starting on the first overlay at 0.4
 * strength. List picks and slider moves rebuild or remix the preview's blend filter. Saving runs a
 * new blend filter over the source and returns the result through the listener.
 */
package com.ralviria.foldergallery.fragment;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import bsoft.com.lib_filter.filter.gpu.FilterItem;
import bsoft.com.lib_filter.filter.gpu.FilterUtils;
import bsoft.com.lib_filter.filter.gpu.GPUImageView;
import bsoft.com.lib_filter.filter.gpu.ItemManager;
import bsoft.com.lib_filter.filter.gpu.OverlayItem;
import bsoft.com.lib_filter.filter.gpu.OverlayManager;
import bsoft.com.lib_filter.filter.gpu.blend.BlendFilter;
import bsoft.com.lib_filter.filter.listener.FilterResultListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralviria.foldergallery.adapter.OverlayAdapter;
import com.ralviria.foldergallery.util.GalleryConfig;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;

public class OverlayFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OverlayAdapter.OnOverlayChangeListener {
    private RecyclerView overlayList;
    private AppCompatSeekBar seekBar;
    private AdView adView;

    private Bitmap sourceBitmap, overlayBitmap;
    private RelativeLayout container;
    private OverlayAdapter adapter;

    private GPUImageView gpuView;
    private Bitmap cachedBitmap;
    private String overlayName;
    private OverlayResultListener listener;
    private OverlayItem currentFilter;
    private OverlayManager overlayFilter;
    private ArrayList<FilterItem> filters ;
    private int defaultAlpha = 225;
    /**
     * Blend mix from 0 to 1, kept in step with the slider's 0 to 100 progress; 0.4 matches the
     * slider's starting value of 40.
     */
    private float intensity = 0.4f;

    public static OverlayFragment newInstance(Bundle bundle, OverlayResultListener listener, Bitmap bitmap){
        OverlayFragment fragment = new OverlayFragment();
        fragment.listener = listener;
        fragment.sourceBitmap = bitmap;
        fragment.setArguments(bundle);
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
        return inflater.inflate(R.layout.fragment_overlay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The overlay and filter data in GalleryConfig are initialised first; then findViews must
        // assign the views before showImage and setupFilter use them.
        GalleryConfig.initOverlays();
        GalleryConfig.initFilters();
        findViews();
        showImage();
        setupFilter();
    }

    @Override
    public void initViews() {

    }

    private void setupAd() {
        adView = getView().findViewById(R.id.overlay_adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void setupFilter() {
        // Only "TEXTURE" and "NOISE" pick an overlay set, and setupOverlays fills filters from
        // that set.
        overlayName = getArguments().getString("overlay", null) ;

        if("TEXTURE".equals(overlayName)){
            overlayFilter = new OverlayManager(getActivity(), OverlayManager.TEXTURE);
            setupOverlays(overlayFilter);
        }
        else if("NOISE".equals(overlayName)){
            overlayFilter = new OverlayManager(getActivity(), OverlayManager.NOISE);
            setupOverlays(overlayFilter);
        }
        // The first item of the set is previewed by default.
        currentFilter = (OverlayItem) filters.get(0);
        overlayBitmap = currentFilter.getOverlayBitmap();

        gpuView.setFilter(FilterUtils.createBlendFilter(getActivity(), currentFilter.getFilterType(), overlayBitmap));
        // This matches the slider's starting progress of 40.
        gpuView.getFilter().setMix(0.4f);
        gpuView.requestRender();
    }

    /**
     * Copies every item of the manager into filters, the list that both the adapter and
     * onOverlayChanged index by position.
     */
    private void setupOverlays(ItemManager filter) {
        int count = filter.getCount();
        filters = new ArrayList<>();
        for(int i = 0; i < count; ++i){
            filters.add(overlayFilter.getItem(i));
        }

        overlayList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        adapter = new OverlayAdapter(getContext(), filters).setListener(this);
        overlayList.setAdapter(adapter);
    }

    private void findViews() {
        overlayList = getView().findViewById(R.id.overlay_recycler);
        seekBar = getView().findViewById(R.id.overlay_seekbar);
        gpuView = getView().findViewById(R.id.img_overlay_gpu);
        container = getView().findViewById(R.id.container_overlay);
        getView().findViewById(R.id.btn_overlay_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_overlay_save).setOnClickListener(this);

        seekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        seekBar.setMax(100);
        seekBar.setProgress(40);
        // Progress is set before the listener is attached, so setup does not call
        // onProgressChanged before gpuView has a filter.
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void showImage(){
        gpuView.setImage(sourceBitmap);
    }

    @Override
    public void onOverlayChanged(int oldPosition, int position) {
        // A new blend filter is built for the picked overlay and given the current intensity, so
        // the strength chosen on the slider carries over to the new overlay.
        currentFilter = (OverlayItem) filters.get(position);
        overlayBitmap = currentFilter.getOverlayBitmap();
        gpuView.setFilter(FilterUtils.createBlendFilter(getActivity(), currentFilter.getFilterType(), overlayBitmap));
        gpuView.getFilter().setMix(intensity);
        gpuView.requestRender();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_overlay_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_overlay_save:
                // Saving uses a separate blend filter on the full source bitmap instead of the
                // preview's, with the same overlay and mix; the result arrives through the
                // callback.
                BlendFilter filter = FilterUtils.createBlendFilter(getActivity(), currentFilter.getFilterType(), overlayBitmap);
                filter.setMix(intensity);
                FilterUtils.applyFilter(sourceBitmap, filter, new FilterResultListener() {
                    @Override
                    public void onFilterResult(Bitmap bitmap) {
                        handleResult(bitmap);
                    }
                });
                break;
        }
    }

    protected void handleResult(Bitmap bitmap) {
        // The result is passed on only when it is a distinct, unrecycled bitmap and a listener is
        // set; otherwise the fragment stays open.
        if(bitmap != sourceBitmap && bitmap != null && !bitmap.isRecycled()){
            if(listener != null){
                listener.onOverlayResult(bitmap);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // No mix is applied until setupFilter has given the preview a filter.
        if(gpuView.getFilter() != null){
            // Maps progress to a mix: progress 75 gives 0.75, and progress 0 gives 0.0.
            intensity = progress / 100f;
            gpuView.getFilter().setMix(intensity);
            gpuView.requestRender();
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Receives the blended bitmap when the user saves.
     */
    public interface OverlayResultListener {
        void onOverlayResult(Bitmap result);
    }
}
