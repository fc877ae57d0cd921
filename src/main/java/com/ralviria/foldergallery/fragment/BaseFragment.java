package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the editor and preview fragments: view lookup on the fragment's own view and one setup
 * hook, which subclasses name initViews, initView or setupContent; all run once the view exists.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initView();
        setupContent();
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void setupContent() {
    }

    public View findView(int id) {
        return getView().findViewById(id);
    }

    public View findViewById(int id) {
        return getView().findViewById(id);
    }
}
