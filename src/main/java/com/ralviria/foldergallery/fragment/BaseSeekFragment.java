package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the text editor's tab panels: the context from onAttach and a visibility that a
 * subclass may set before its view is created and that is applied to that view.
 */
public class BaseSeekFragment extends Fragment {
    protected Context context;
    protected int visibility = View.VISIBLE;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setVisibility(visibility);
    }
}
