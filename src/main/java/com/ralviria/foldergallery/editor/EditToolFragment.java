/*
 * Shows a horizontal strip of nine editing icons and turns each tap into a call on
 * EditToolListener. setupList fills items from iconIds in array order and hands them to a
 * StickerAdapter with this fragment as its click callback. onStickerClick then maps the value it
 * receives, by array index, to one listener method. The listener should be set through setListener
 * before taps arrive, because taps with no listener are dropped.
 */
package com.ralviria.foldergallery.editor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralviria.foldergallery.adapter.sticker.StickerAdapter;
import com.ralviria.foldergallery.listener.EditToolListener;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.List;

public class EditToolFragment extends BaseFragment implements StickerAdapter.OnStickerClickListener {
    private EditToolListener listener;

    /**
     * Holds drawable ids in iconIds order, so a list position and its index in iconIds always
     * agree.
     */
    private List<Integer> items = new ArrayList();

    /**
     * These values must match the positions in iconIds: opacity is index 0, rotateLeft index 1,
     * through zoomOut at index 8.
     */
    public final int rotateLeft = 1, rotateRight = 2, arrowUp = 3, arrowDown = 4, arrowLeft = 5,
            arrowRight = 6, zoomIn = 7, zoomOut = 8, opacity = 0;

    /**
     * Order matters: reordering this array without changing the index constants above sends taps
     * to the wrong listener method.
     */
    private int[] iconIds = {
            R.drawable.ic_opacity,
            R.drawable.ic_edit_rotate1, R.drawable.ic_edit_rotate2,
            R.drawable.ic_arrow_upward_white_24px, R.drawable.ic_arrow_down_white_24px,
            R.drawable.ic_arrow_left_white_24px, R.drawable.ic_arrow_right_white_24px,
            R.drawable.ic_zoom_in, R.drawable.ic_zoom_out
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mode = MODE_EDIT_TOOLS;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList(view);
    }

    private void setupList(View view) {
        RecyclerView rvToolList = view.findViewById(R.id.recyclerview);
        rvToolList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Items must be loaded before the adapter is built, because the adapter receives this list
        // when it is constructed.
        loadItems();
        rvToolList.setAdapter(new StickerAdapter(activity, items).setStickerClickListener(this));
    }

    private void loadItems() {
        // Clearing first keeps the list at exactly nine entries if the view is created again.
        items.clear();

        for (int i = 0; i < iconIds.length; i++) {
            items.add(iconIds[i]);
        }
    }

    @Override
    public void onStickerClick(int iconId) {
        if (listener != null) {
            switch (iconId) {
                case opacity: {
                    listener.onOpacityClick(iconId);
                }
                break;
                case rotateLeft: {
                    listener.onRotateLeftClick(iconId);
                }
                break;
                case rotateRight: {
                    listener.onRotateRightClick(iconId);
                }
                break;
                case arrowUp: {
                    listener.onMoveUpClick(iconId);
                }
                break;
                case arrowDown: {
                    listener.onMoveDownClick(iconId);
                }
                break;
                case arrowLeft: {
                    listener.onMoveLeftClick(iconId);
                }
                break;
                case arrowRight: {
                    listener.onMoveRightClick(iconId);
                }
                break;
                case zoomIn: {
                    listener.onZoomInClick(iconId);
                }
                break;
                case zoomOut: {
                    listener.onZoomOutClick(iconId);
                }
                break;
            }
        }
    }

    /**
     * Returns this so that creating the fragment and assigning the listener can be chained.
     */
    public EditToolFragment setListener(EditToolListener listener) {
        this.listener = listener;
        return this;
    }
}
