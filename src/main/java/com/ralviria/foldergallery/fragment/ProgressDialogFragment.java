/*
 * Shows a blocking please-wait dialog with a loading indicator, in a transparent window with no
 * title. Back and search key presses are consumed and outside touches do not close it, so the code
 * that shows it must also dismiss it.
 */
package com.ralviria.foldergallery.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralviria.foldergallery.custom.indicators.AVLoadingIndicatorView;
import com.videomaker.photovideos.pro.R;

public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    /**
     * Gives the fragment an empty arguments bundle.
     */
    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is ignored and the root's layout params
        // are not applied against it.
        View view = inflater.inflate(R.layout.fragment_progress_dialog, null, false);

        TextView tvProgress = view.findViewById(R.id.crop_tv);
        tvProgress.setText(R.string.please_wait);

        AVLoadingIndicatorView loadingIndicatorView = view.findViewById(R.id.crop_loading);

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before any content is set on the window. onCreateDialog runs
        // before DialogFragment installs the view from onCreateView, so this call is early enough.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consume back and search so the dialog cannot be dismissed
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                }
                // Other keys return false and get default handling.
                return false;
            }
        });
        return dialog;
    }

}
