/*
 * Lists playback speed choices and applies the chosen one to the hosting PreviewActivity. A tap
 * reported by TimeAdapter marks the row selected, writes the matching factor from speeds into the
 * activity's speed field and asks the activity to apply it.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.adapter.TimeAdapter;
import com.videomaker.photovideos.pro.R;

public class TimeFragment extends BaseFragment implements
        View.OnClickListener, TimeAdapter.OnTimeSelectedListener {

    private RecyclerView timeList;
    private TimeAdapter timeAdapter;
    private View itemView1;
    private View itemView2;
    private View itemView3;
    private View itemView4;
    private View itemView5;
    private View itemView6;
    private View itemView7;
    private ImageView speedIcon1;
    private ImageView speedIcon2;
    private ImageView speedIcon3;
    private ImageView speedIcon4;
    private ImageView speedIcon5;
    private ImageView speedIcon6;
    private ImageView speedIcon7;
    private ImageView[] speedIcons = {speedIcon1, speedIcon2, speedIcon3, speedIcon4, speedIcon5, speedIcon6, speedIcon7};
    /**
     * Speed factor per list position: position 0 is 1x, position 3 is 2.5x, position 10 is 8x.
     */
    private Float[] speeds = {1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f, 5f, 6f, 7f, 8f};
    private ImageView firstImageButton;
    private ImageView secondImageButton;

    private TextView titleView;

    private PreviewActivity activity;

    public TimeFragment() {
    }

    @Override
    public void initViews() {
        timeAdapter = new TimeAdapter(getContext(), this);
        timeList = (RecyclerView) findView(R.id.rv_time);
        // The list's own size does not change with adapter content, so the RecyclerView can skip
        // relayout when items change.
        timeList.setHasFixedSize(true);
        timeList.setLayoutManager(new LinearLayoutManager(getContext()));
        timeList.setAdapter(timeAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PreviewActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (PreviewActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time, container, false);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public Void onItemSelected(int position) {
        timeAdapter.setSelectedIndex(position);
        // The position indexes speeds directly, so position 4 sets speed 3f before applySpeed
        // runs.
        activity.speed = speeds[position];
        activity.applySpeed();
        return null;
    }

}
