/*
 * Shows a horizontal row of nine edit tool icons and turns a tapped position into one of nine
 * EditToolListener callbacks. The index constants name the position of each icon in iconResIds, so
 * the array order and the constants must change together. loadIcons copies the array into iconList
 * when the view is built, and that list feeds EditToolAdapter, which reports taps back through
 * onStickerClick.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralviria.foldergallery.adapter.sticker.EditToolAdapter;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.List;

public class EditToolsFragment extends BaseSeekFragment implements EditToolAdapter.OnStickerClickListener {
    /**
     * These fields are final with constant initializers, so they count as compile-time constants
     * and can be used as case labels in onStickerClick. Making them non-final would break that
     * switch. Each value is the icon's index in iconResIds; opacity is index 0.
     */
    public final int rotateLeftIndex = 1;
    public final int rotateRightIndex = 2;
    public final int arrowUpIndex = 3;
    public final int arrowDownIndex = 4;
    public final int arrowLeftIndex = 5;
    public final int arrowRightIndex = 6;
    public final int zoomInIndex = 7;
    public final int zoomOutIndex = 8;
    public final int opacityIndex = 0;
    /**
     * The order here fixes each tool's position: entry 0 is opacity, entry 7 is zoom in, and so
     * on, matching the constants above.
     */
    private int[] iconResIds = new int[]{
            R.drawable.ic_opacity,
            R.drawable.ic_edit_rotate1,
            R.drawable.ic_edit_rotate2,
            R.drawable.ic_arrow_upward_white_24px,
            R.drawable.ic_arrow_down_white_24px,
            R.drawable.ic_arrow_left_white_24px,
            R.drawable.ic_arrow_right_white_24px,
            R.drawable.ic_zoom_in,
            R.drawable.ic_zoom_out };

    /**
     * Kept as a field and cleared in loadIcons, so building the view again does not duplicate
     * icons.
     */
    private List<Integer> iconList = new ArrayList<>();
    private EditToolListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        RecyclerView recycerView = view.findViewById(R.id.recyclerview);

        recycerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Must run before the adapter is built, because the adapter receives iconList.
        loadIcons();
        recycerView.setAdapter(new EditToolAdapter(context, iconList).setListener(this));
    }

    private void loadIcons() {
        iconList.clear();
        for (int i = 0; i < iconResIds.length; i++) {
            iconList.add(iconResIds[i]);
        }
    }

    /**
     * Maps the tapped index to its callback and passes the same index on. For example, position 2
     * calls onRotateRightSelected(2). A position outside 0 to 8 matches no case and does nothing.
     * Taps made while no listener is set are dropped.
     */
    @Override
    public void onStickerClick(int position) {
        if (listener != null) {
            switch (position) {
                case opacityIndex:
                    listener.onOpacitySelected(position);
                    break;
                case rotateLeftIndex:
                    listener.onRotateLeftSelected(position);
                    break;
                case rotateRightIndex:
                    listener.onRotateRightSelected(position);
                    break;
                case arrowUpIndex:
                    listener.onArrowUpSelected(position);
                    break;
                case arrowDownIndex:
                    listener.onArrowDownSelected(position);
                    break;
                case arrowLeftIndex:
                    listener.onArrowLeftSelected(position);
                    break;
                case arrowRightIndex:
                    listener.onArrowRightSelected(position);
                    break;
                case zoomInIndex:
                    listener.onZoomInSelected(position);
                    break;
                case zoomOutIndex:
                    listener.onZoomOutSelected(position);
                    break;
            }
        }
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the fragment.
     */
    public EditToolsFragment setListener(EditToolListener listener) {
        this.listener = listener;
        return this;
    }

    public interface EditToolListener {
        void onOpacitySelected(int position);
        void onRotateLeftSelected(int position);
        void onRotateRightSelected(int position);
        void onArrowUpSelected(int position);
        void onArrowDownSelected(int position);
        void onArrowLeftSelected(int position);
        void onArrowRightSelected(int position);
        void onZoomInSelected(int position);
        void onZoomOutSelected(int position);
    }
}
