package com.ralviria.foldergallery.fragment.editor;

import com.ralviria.foldergallery.editor.BaseFragment;

/** The editor panels' base (mode and activity) under the name the text editor imports. */
public class BaseEditorFragment extends BaseFragment {
}
