/*
 * Shows a grid of icons from a list of strings and passes taps to the caller's IconAdapter
 * listener; the close button pops the back stack. newInstance puts the list and listener in fields
 * and the bundle in the arguments, and the grid is built in onViewCreated.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralviria.foldergallery.adapter.icon.IconAdapter;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;

public class IconFragment extends BaseFragment implements View.OnClickListener {
    private GridView iconGrid;
    private ArrayList<String> icons = new ArrayList<>();
    private IconAdapter.OnItemClickListener listener = null;

    public static IconFragment newInstance(Bundle bundle, ArrayList<String> list, IconAdapter.OnItemClickListener listener) {
        IconFragment fragment = new IconFragment();
        fragment.listener = listener;
        // Replaces the empty default list; a null list is stored as given.
        fragment.icons = list;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icon, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must assign iconGrid before setupGrid sets its adapter.
        findViews();
        setupGrid();
    }

    @Override
    public void initViews() {

    }

    private void setupGrid() {
        iconGrid.setAdapter(new IconAdapter(getActivity(), icons).setOnItemClickListener(listener));
    }

    private void findViews() {
        iconGrid = getView().findViewById(R.id.sticker_gridview);
        getView().findViewById(R.id.btn_icon_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the exit button is registered with this listener, so any click closes the fragment.
        getFragmentManager().popBackStack();
    }
}
