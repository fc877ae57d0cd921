/*
 * Shared base for the editor's panel fragments: each subclass stores which panel it is in mode
 * when its view is created, and the attached host is kept as a FragmentActivity.
 */
package com.ralviria.foldergallery.editor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    public static final int MODE_PIP_MENU = 1;
    public static final int MODE_PIP_LAYOUT = 2;
    public static final int MODE_STICKER = 3;
    public static final int MODE_TEXT_EDITOR = 4;
    public static final int MODE_EDIT_TOOLS = 5;
    public static final int MODE_OPACITY = 6;

    /**
     * Stays -1 until a subclass's onCreateView assigns one of the MODE_ constants.
     */
    protected int mode = -1;

    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a FragmentActivity; subclasses use this
        // field as the Context for layout managers and adapters.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
