/*
 * Shows the frame choices as a single horizontally scrolling row, built by a FrameAdapter that is
 * handed the hosting PreviewActivity.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralviria.foldergallery.adapter.FrameAdapter;
import com.ralviria.foldergallery.activity.PreviewActivity;
import com.videomaker.photovideos.pro.R;

public class  FrameFragment extends BaseFragment {
    private RecyclerView frameList;
    private FrameAdapter frameAdapter;
    private PreviewActivity activity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Because of this cast the fragment can only be attached to a PreviewActivity; any other
        // host throws ClassCastException here.
        activity = (PreviewActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_frame, container, false);
    }

    @Override
    public void initViews() {
        // Uses findView, so it needs the inflated layout, and activity must already be set by
        // onAttach.
        frameList = (RecyclerView) findView(R.id.rvFrame);
        frameAdapter = new FrameAdapter(activity);
        // A one-span horizontal grid is a single row that scrolls sideways.
        frameList.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        frameList.setItemAnimator(new DefaultItemAnimator());
        frameList.setAdapter(frameAdapter);
    }


}
