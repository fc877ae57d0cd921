/*
 * Shows the edit tab, nests a MusicFragment in edit_music_container and wires two buttons that
 * open activities for a result: one to edit the chosen photos, one to add more. When either
 * returns RESULT_OK while the host is a PreviewActivity, the shared videoImages list is emptied
 * under its own lock, and then the activity's makeFrames and refreshPreview are called, in that
 * order. Cancelled results and other hosts change nothing.
 */
package com.ralviria.foldergallery.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.EditImageActivity;
import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.activity.SelectImageActivity;
import com.videomaker.photovideos.pro.R;

/** The preview's Edit tab: the song (MusicFragment), the photos' order and edits, and adding photos. */
public class EditFragment extends Fragment implements View.OnClickListener {
    /**
     * onActivityResult does not compare requestCode, so both codes lead to the same handling; they
     * only tell the two launches apart.
     */
    private static final int REQUEST_EDIT_PHOTOS = 7;
    private static final int REQUEST_ADD_PHOTOS = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view finds the MusicFragment that the child fragment manager restored, so
        // this check keeps a second copy from being stacked in the container.
        if (getChildFragmentManager().findFragmentById(R.id.edit_music_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.edit_music_container, new MusicFragment()).commit();
        }
        view.findViewById(R.id.btn_edit_photos).setOnClickListener(this);
        view.findViewById(R.id.btn_add_photos).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit_photos:
                // Launched through the fragment's own startActivityForResult, so the result comes
                // back to this fragment's onActivityResult.
                startActivityForResult(new Intent(getContext(), EditImageActivity.class)
                        .putExtra(Intent.ACTION_SEND, true), REQUEST_EDIT_PHOTOS);
                break;
            case R.id.btn_add_photos:
                // ACTION_SEND: the picker adds to the photos picked (and restores them on back) instead of clearing them.
                startActivityForResult(new Intent(getContext(), SelectImageActivity.class)
                        .putExtra(Intent.ACTION_SEND, true).putExtra("extra_from_preview", true), REQUEST_ADD_PHOTOS);
                break;
        }
    }

    /** The photos may have changed: their frames are made again and the preview plays them. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold: a cancelled picker or editor, or a host that is not
        // PreviewActivity, leaves the frames as they are.
        if (resultCode == Activity.RESULT_OK && getActivity() instanceof PreviewActivity) {
            PreviewActivity activity = (PreviewActivity) getActivity();
            // The clear holds the list's own monitor, the same lock taken by any code that
            // synchronizes on this list.
            synchronized (MyApplication.getInstance().videoImages) {
                MyApplication.getInstance().videoImages.clear();
            }
            // The list is emptied first, then makeFrames runs, then refreshPreview.
            activity.makeFrames();
            activity.refreshPreview();
        }
    }
}
