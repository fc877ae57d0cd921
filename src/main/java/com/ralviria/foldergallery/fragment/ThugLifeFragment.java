/*
 * Shows a horizontal strip of stickers built from resource ids and optional file paths, and reacts
 * to taps in one of two ways. When paths were given, a tapped position is reported as the path at
 * that index to OnItemSelectedListener; without paths, the tap opens an IconThugLifeFragment in
 * the content_menu_icThugLife container. newInstance stores lists and type in the arguments,
 * onCreate reads them back, and initViews hands them to StickerAdapter.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralviria.foldergallery.adapter.image.ImageAdapter;
import com.ralviria.foldergallery.adapter.image.StickerAdapter;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.List;

public class ThugLifeFragment extends BaseFragment implements StickerAdapter.OnStickerClickListener{

    /**
     * Receives the path of a tapped sticker when the strip was built with paths.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String item);
    }

    private int thugLifeType;
    private List<Integer> resourceIds = null;
    private RecyclerView recyclerView;
    private RelativeLayout bottomBar;
    /**
     * List handed to each IconThugLifeFragment; cleared for positions 0, 2, 3 and 4 before the
     * hand-off and kept as it is for position 1.
     */
    private List<String> selectedItems = new ArrayList<>();
    private List<String> itemPaths = new ArrayList<>();
    private ImageAdapter.OnItemClickListener adapterCallback;
    private OnItemSelectedListener listener = null;

    public ThugLifeFragment() {
    }

    /**
     * Resource ids, paths and type go into the arguments bundle, so a fragment recreated by the
     * system shows the same strip; the callbacks are set on fields and come back null.
     */
    public static ThugLifeFragment newInstance(Bundle args, List<Integer> resourceIds, List<String> paths, ImageAdapter.OnItemClickListener callback, OnItemSelectedListener listener, int type) {
        ThugLifeFragment fragment = new ThugLifeFragment();
        if (args == null) {
            args = new Bundle();
        }
        // Bundles take ArrayList only, so each list is copied into one; a null list is stored as
        // null.
        args.putIntegerArrayList("resource_ids", resourceIds == null ? null : new ArrayList<>(resourceIds));
        args.putStringArrayList("paths", paths == null ? null : new ArrayList<>(paths));
        args.putInt("type", type);
        fragment.setArguments(args);
        fragment.adapterCallback = callback;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, itemPaths keeps its empty list and resourceIds stays null; with
        // arguments built from a null paths list, itemPaths becomes null, which sends every tap to
        // the icon fragment branch.
        if (getArguments() != null) {
            resourceIds = getArguments().getIntegerArrayList("resource_ids");
            itemPaths = getArguments().getStringArrayList("paths");
            thugLifeType = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thug_life_avatar, container, false);
    }

    @Override
    public void initViews() {
        // Uses getView, so this must run after onCreateView has returned the layout.
        recyclerView = getView().findViewById(R.id.thugLife_rview);
        bottomBar = getView().findViewById(R.id.sticker_bottombar);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new StickerAdapter(getActivity(), resourceIds, itemPaths).setOnStickerClickListener(this));
    }

    @Override
    public void onStickerClick(int position) {
        // The branch depends only on whether itemPaths is null; a non-null but empty list still
        // takes this branch.
        if (itemPaths != null) {
            if (listener != null){
                listener.onItemSelected(itemPaths.get(position));
            }
        } else {
            switch (position) {
                case 0:
                    selectedItems.clear();
                    break;
                case 1:
                    break;
                case 2:
                    selectedItems.clear();
                    break;
                case 3:
                    selectedItems.clear();
                    break;
                case 4:
                    selectedItems.clear();
                    break;
                default:
                    break;
            }

            // An IconThugLifeFragment already in the container is popped from the back stack
            // first; a new one then replaces the container's content with the current selection
            // and callback.
            Fragment f = getFragmentManager().findFragmentById(R.id.content_menu_icThugLife);
            if (f != null && f instanceof IconThugLifeFragment) {
                getFragmentManager().popBackStack();
            }
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_menu_icThugLife,
                            IconThugLifeFragment.newInstance(null, selectedItems, adapterCallback, R.id.containerFrag))
                    .commit();
        }
    }
}
