/*
 * Shows a horizontal strip of images named by a list of strings and lets the caller's ImageAdapter
 * listener handle taps. newInstance puts the list, the listener and a selected index in fields and
 * the bundle in the arguments. initViews finds the list and the bottom bar and then builds the
 * strip.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralviria.foldergallery.adapter.image.ImageAdapter;
import com.videomaker.photovideos.pro.R;

import java.util.List;

public class IconThugLifeFragment extends BaseFragment implements ImageAdapter.OnItemClickListener {
    private RecyclerView thugLifeList;
    private RelativeLayout bottomBar;
    private int selectedIndex;
    private List<String> items = null;
    private ImageAdapter.OnItemClickListener listener = null;
    public static IconThugLifeFragment newInstance(Bundle bundle, List<String> list, ImageAdapter.OnItemClickListener listener, int selectedIndex) {
        IconThugLifeFragment fragment = new IconThugLifeFragment();
        fragment.items = list;
        fragment.selectedIndex = selectedIndex;
        fragment.listener = listener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icon_thug_life, container, false);
    }

    @Override
    public void initViews() {
        // Reads getView, so this has to run after the layout from onCreateView is attached.
        thugLifeList = getView().findViewById(R.id.iconThugLife_rview);
        bottomBar = getView().findViewById(R.id.icThugLife_bottombar);
        setupList();
    }

    private void setupList() {
        // A horizontal LinearLayoutManager lays the images in one sideways-scrolling row; the
        // items list goes to the adapter as stored, null included.
        thugLifeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the caller's listener, so the onImageClick below is never the one
        // it calls.
        thugLifeList.setAdapter(new ImageAdapter(getActivity(), items).setOnItemClickListener(listener));
    }

    @Override
    public void onImageClick(String thugName) {

    }
}
