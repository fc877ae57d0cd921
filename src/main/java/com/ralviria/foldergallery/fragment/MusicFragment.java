/*
 * Shows a music entry that opens SongEditActivity for a result when tapped.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralviria.foldergallery.activity.SongEditActivity;
import com.videomaker.photovideos.pro.R;

public class MusicFragment extends BaseFragment implements View.OnClickListener {
    private View musicView;
    @Override
    public void initViews() {
        // The click target is found through findView, so this needs the inflated layout.
        findView(R.id.view_music).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_music:
                // Request code 101 tags the result so it can be told apart when it comes back to
                // this fragment.
                startActivityForResult(new Intent(getContext(), SongEditActivity.class), 101);
                break;
        }
    }
}
