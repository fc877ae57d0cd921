/*
 * Shows a horizontal list of background images stored under the app's bg asset folder, with a
 * color picker in a child fragment, and passes both kinds of choice to one BackgroundListener.
 * setBackgrounds must be called before the view is created, because onViewCreated reads the list
 * once. If the list is still null at that point, neither the image list nor the color picker is
 * set up. A tapped image reports its asset file name through onBackgroundSelected. Color picker
 * changes come back through onColorChanged and are forwarded unchanged.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.colorpicker.ColorPickerFragment;
import com.ralviria.foldergallery.colorpicker.ColorSelectListener;
import com.ralviria.foldergallery.custom.ui.CustomRoundImage;
import com.ralviria.foldergallery.util.LogUtils;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends BaseSeekFragment implements ColorSelectListener {
    private static final String TAG = BackgroundFragment.class.getSimpleName();
    /**
     * Stays null until setBackgrounds is called; the adapter keeps this same list object rather
     * than a copy.
     */
    private ArrayList<String> backgroundPaths = null;
    /**
     * May be null; every callback checks it first, so choices made without a listener are dropped.
     */
    private BackgroundListener listener;

    private RecyclerView backgroundRecyclerView;
    private BackgroundAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_background, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        setupBackgrounds();
    }

    private void bindViews(View view) {
        backgroundRecyclerView = view.findViewById(R.id.rv_list_background);
    }

    /**
     * With a null list the RecyclerView gets no layout manager or adapter, and no color picker is
     * shown.
     */
    private void setupBackgrounds(){
        if (backgroundPaths!=null) {
            backgroundRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            adapter = new BackgroundAdapter(context, backgroundPaths);
            backgroundRecyclerView.setAdapter(adapter);

            showColorPicker();
        }
    }

    /**
     * The picker starts from a transparent previous color and is allowed to offer transparent. Any
     * entries on the child back stack are popped before the picker is put in place.
     */
    private void showColorPicker() {
        ColorPickerFragment colorPickerFragment = new ColorPickerFragment().setListener(this);
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_PREV_BORDER_COLOR", android.graphics.Color.TRANSPARENT);
        bundle.putBoolean("EXTRA_HAS_TRANSPARENT_COLOR", true);
        colorPickerFragment.setArguments(bundle);

        FragmentManager fragmentManager = getChildFragmentManager();
        // popBackStack only queues a pop, so the count in the loop condition does not change while
        // the loop runs. One pop is queued per entry; for example, three entries queue three pops.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            LogUtils.log(TAG, "Found fragment: " + fragmentManager.getBackStackEntryAt(i).getId());
            fragmentManager.popBackStack();
        }

        // replace swaps out whatever fragment is in the container, and the transaction is not
        // added to the back stack, so the back key does not remove the picker.
        fragmentManager.beginTransaction()
                .replace(R.id.layout_color_picker_container, colorPickerFragment)
                .commit();
    }

    /**
     * Returns this so it can be chained after construction, as in new
     * BackgroundFragment().setListener(l).
     */
    public BackgroundFragment setListener(BackgroundListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Called by the child ColorPickerFragment, which received this fragment as its listener in
     * showColorPicker.
     */
    @Override
    public void onColorChanged(int color) {
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    public void setBackgrounds(ArrayList<String> backgrounds) {
        this.backgroundPaths = backgrounds;
    }

    public interface BackgroundListener {
        void onBackgroundSelected(String path);
        void onColorChanged(int color);
    }

    /**
     * Inner class, so its click handlers can reach the fragment's listener field directly.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter{

        private List<String> items;
        /**
         * getDimension returns pixels as a float and the cast truncates it, so 48.75 becomes 48.
         */
        private int itemSize;
        private Context context = null;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateBackgroundHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateBackgroundHolder, so the cast always matches.
            bindBackground((BackgroundViewHolder)holder,position);
        }

        @Override
        public int getItemCount() {
            // items is never null here, because the adapter is built only when backgroundPaths is
            // non-null.
            return items.size();
        }

        public BackgroundAdapter(Context context, ArrayList<String> items){
            this.context = context;
            this.items = items;

            itemSize = (int)context.getResources().getDimension(R.dimen.icon_size_standard);
            LogUtils.log("onTabSelectedEditor len " + itemSize);
        }

        public class BackgroundViewHolder extends RecyclerView.ViewHolder {
            private CustomRoundImage backgroundImage;
            private CustomRoundImage insideImage;

            public BackgroundViewHolder(View itemView){
                super(itemView);
                backgroundImage = itemView.findViewById(R.id.iv_background_editor);
                insideImage = itemView.findViewById(R.id.iv_inside);
                // The inner overlay image is hidden in every row of this list.
                insideImage.setVisibility(View.GONE);
            }
        }

        public BackgroundViewHolder onCreateBackgroundHolder(ViewGroup parent, int viewType){
            // Inflating with a null parent means the layout params on the item's root are not
            // applied against the RecyclerView.
            return new BackgroundViewHolder(LayoutInflater.from(context).inflate(R.layout.item_more_background,null,false));
        }

        public  void bindBackground(BackgroundViewHolder holder,final int position){
            Glide.with(context).load(Uri.parse("file:///android_asset/bg/" + items.get(position))).into(holder.backgroundImage);
            // A new listener is set on each bind, so a recycled row reports the name for the
            // position it was last bound to.
            holder.backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBackgroundSelected(items.get(position));
                    }
                }
            });
        }
    }
}
