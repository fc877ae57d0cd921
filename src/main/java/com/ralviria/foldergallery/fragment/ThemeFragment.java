/*
 * Shows the available themes in a single-row, horizontally scrolling grid backed by ThemeAdapter,
 * which is built with the host activity. onAttach casts the host context to PreviewActivity, so
 * attaching to any other activity throws ClassCastException. setupContent uses that activity
 * reference, so it relies on attachment having happened first.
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

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.adapter.ThemeAdapter;
import com.videomaker.photovideos.pro.R;

public class ThemeFragment extends BaseFragment {

    private ThemeAdapter adapter;
    private RecyclerView themeRecyclerView;
    private boolean loaded = false;

    private PreviewActivity activity;
    private MyApplication app;

    @Override
    public void setupContent() {
        app = MyApplication.getInstance();
        adapter = new ThemeAdapter(activity);
        themeRecyclerView = (RecyclerView) findViewById(R.id.rv_themes);
        // A GridLayoutManager with a span count of 1 and horizontal orientation lays the themes
        // out in one scrolling row. It uses the application context rather than the activity.
        themeRecyclerView.setLayoutManager(new GridLayoutManager(getContext().getApplicationContext(), 1,GridLayoutManager.HORIZONTAL, false));
        themeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        themeRecyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_theme, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails for any host that is not a PreviewActivity. The stored reference is what
        // setupContent hands to ThemeAdapter.
        activity = (PreviewActivity) context;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
