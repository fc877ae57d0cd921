/*
 * Shows a list of VideoItem entries as rows with a thumbnail, name, duration, date and size, and
 * routes each tap either to selection toggling or to the caller's listener. Which of the two
 * happens depends on the activity's actionModeActive flag, which bindVideo also reads to swap the
 * checkbox and the more button. Each item's selected flag and the activity's allSelected flag are
 * shared state written by the checkbox, row-tap, more-button and long-press handlers, and each
 * handler that changes a selection then calls activity.toggleSelection. A long press outside
 * action mode records deletePosition and opens a confirmation dialog that deletes the file and
 * removes the row.
 */
package com.ralviria.foldergallery.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.activity.StudioActivity;
import com.ralviria.foldergallery.activity.VideoPlayActivity;
import com.ralviria.foldergallery.data.VideoItem;
import com.ralviria.foldergallery.util.LogUtils;
import com.ralviria.foldergallery.util.AppUtils;
import com.ralviria.foldergallery.view.NonScrollImageView;
import com.videomaker.photovideos.pro.R;

import java.io.File;
import java.util.ArrayList;

/**
 * RecyclerView adapter for the studio's video list. Selection state lives on each VideoItem and on
 * the activity's actionModeActive and allSelected flags, so every handler below reads and writes
 * those shared fields.
 */
public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is held by reference, so the delete dialog's videos.remove also shrinks
     * the list the activity passed in.
     */
    private ArrayList<VideoItem> videos;
    private StudioActivity activity;
    private OnVideoClickListener listener;

    /**
     * The long-press handler sets this just before showDeleteDialog, and the dialog's Yes handler
     * reads it later, so it must be assigned before the dialog opens.
     */
    private int deletePosition = 0;
    private int selectedPosition;

    /**
     * Callbacks used only outside action mode; both receive the row's getAdapterPosition() at tap
     * time, and onMoreClick also receives the more button view.
     */
    public interface OnVideoClickListener {
        void onItemClick(int position);

        void onMoreClick(int position, View view);
    }

    public VideoAdapter(StudioActivity activity, ArrayList<VideoItem> videos, OnVideoClickListener listener) {
        this.videos = videos;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Clearing the menu first makes repeated calls replace the items, because inflateMenu adds to
     * whatever menu the toolbar already holds; the click listener is then attached to the toolbar.
     */
    public static void inflateToolbarMenu(Toolbar toolbar, int menuRes, Toolbar.OnMenuItemClickListener listener) {
        Menu menu = toolbar.getMenu();
        menu.clear();
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(listener);
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Fills one row from videos.get(position). resolutionView shows the date field formatted as a
     * timestamp, and sizeView joins getInfo() and the formatted byte size with two spaces. In
     * action mode the checkbox replaces the more button, and otherwise the reverse, so each rebind
     * makes the row follow the current actionModeActive value.
     */
    @SuppressLint("SetTextI18n")
    public void bindVideo(VideoViewHolder holder, final int position) {
        Glide.with(activity).load(videos.get(position).path).into(holder.thumbnailView);
        // The check state is set on every bind, so a recycled holder does not keep the previous
        // row's tick.
        holder.checkBox.setChecked(videos.get(position).isSelected());
        holder.durationView.setText(AppUtils.formatDuration(videos.get(position).duration));
        holder.nameView.setText(videos.get(position).name);
        holder.resolutionView.setText(AppUtils.formatTimestamp(String.valueOf(videos.get(position).date), "dd/MM/yyyy HH:mm:ss"));
        holder.sizeView.setText(videos.get(position).getInfo() + "  " + AppUtils.formatFileSize(videos.get(position).size));
        if (activity.actionModeActive) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.GONE);
            if (activity.allSelected) {
                holder.checkBox.setChecked(videos.get(selectedPosition).isSelected());
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The cast holds because onCreateViewHolder creates only VideoViewHolder instances.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    /**
     * Inflates item_video with attachToRoot false, so the RecyclerView attaches the row itself.
     */
    public VideoViewHolder inflateViewHolder(ViewGroup parent, int type) {
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The constructor looks up the row's views and installs four listeners once per holder. The
     * listeners call getAdapterPosition() when the event fires instead of capturing a bound
     * position, so they still address the right item after the holder is recycled or rows shift.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnailView;
        private TextView nameView;
        private TextView durationView;
        private NonScrollImageView moreButton;
        private CheckBox checkBox;
        private TextView resolutionView;
        private TextView sizeView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            resolutionView = itemView.findViewById(R.id.tv_show_resolution);
            thumbnailView = itemView.findViewById(R.id.thumpnail_video);
            durationView = itemView.findViewById(R.id.duration);
            nameView = itemView.findViewById(R.id.name_song);
            sizeView = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(com.karumi.dexter.R.id.checkbox);
            moreButton = itemView.findViewById(R.id.iv_more);

            // Acts only in action mode. Checking a box sets allSelected when no video is left
            // unselected: with three videos of which two are already selected, checking the third
            // leaves total at 1. Unchecking always clears allSelected. In both cases
            // toggleSelection is told about this row.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    VideoItem videoItem;
                    int total;
                    if (activity.actionModeActive) {
                        videoItem = videos.get(getAdapterPosition());
                        if (isChecked) {
                            videos.get(getAdapterPosition()).setSelected(true);
                            // Mark everything as selected only when no video is left unchecked
                            total = 1;
                            for (VideoItem video : videos) {
                                if (!video.selected) {
                                    total = 0;
                                }
                            }
                            if (total == 1) {
                                activity.allSelected = true;
                            }
                        } else {
                            activity.allSelected = false;
                            videos.get(getAdapterPosition()).setSelected(false);
                        }
                        activity.toggleSelection(checkBox, getAdapterPosition());
                    }
                }
            });


            // In action mode the more button flips the item's selection the way a row tap does;
            // otherwise it passes the position and the button to onMoreClick. allSelected is
            // cleared on every path.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoItem videoItem;
                    if (activity.actionModeActive) {
                        videoItem = videos.get(getAdapterPosition());
                        activity.allSelected = false;
                        if (videoItem.isSelected()) {
                            videoItem.setSelected(false);
                            // setChecked also triggers the checkbox listener above, which updates
                            // the item and calls toggleSelection again.
                            checkBox.setChecked(videoItem.isSelected());
                        } else {
                            videoItem.setSelected(true);
                            checkBox.setChecked(videoItem.isSelected());
                        }
                        activity.toggleSelection(checkBox, getAdapterPosition());
                    } else {
                        listener.onMoreClick(getAdapterPosition(), moreButton);
                    }
                    activity.allSelected = false;
                }
            });

            // In action mode a row tap flips the item's selected flag and mirrors it onto the
            // checkbox; outside action mode the position goes to onItemClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoItem videoItem;
                    if (activity.actionModeActive) {
                        videoItem = videos.get(getAdapterPosition());
                        activity.allSelected = false;
                        if (videoItem.isSelected()) {
                            videoItem.setSelected(false);
                            checkBox.setChecked(videoItem.isSelected());
                        } else {
                            videoItem.setSelected(true);
                            checkBox.setChecked(videoItem.isSelected());
                        }
                        activity.toggleSelection(checkBox, getAdapterPosition());
                    } else {
                        listener.onItemClick(getAdapterPosition());
                    }
                    activity.allSelected = false;
                }
            });

            // Returns true to consume the long press, so the row's click handler does not also
            // fire. In action mode it toggles selection like a tap; otherwise it stores the row in
            // deletePosition and then opens the delete dialog.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    VideoItem videoItem;
                    LogUtils.debug(" longggggggggggg");
                    if (activity.actionModeActive) {
                        videoItem = videos.get(getAdapterPosition());
                        activity.allSelected = false;
                        if (videoItem.isSelected()) {
                            videoItem.setSelected(false);
                            checkBox.setChecked(videoItem.isSelected());
                        } else {
                            videoItem.setSelected(true);
                            checkBox.setChecked(videoItem.isSelected());
                        }
                        activity.toggleSelection(checkBox, getAdapterPosition());
                    } else {
                        deletePosition = getAdapterPosition();
                        showDeleteDialog();
                    }
                    activity.allSelected = false;
                    return true;
                }
            });
        }
    }

    /**
     * Sends the path of videos.get(selectedPosition) as EXTRA_TEXT. FLAG_ACTIVITY_CLEAR_TOP brings
     * an existing VideoPlayActivity in the task to the front and closes the activities above it.
     */
    private void playVideo() {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, videos.get(selectedPosition).path);
        activity.startActivity(intent);
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(activity.getResources().getString(R.string.sure_delete_audio));
        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file is deleted from disk only if it exists, and AppUtils.deleteMediaFile is
                // then given the same path. Both lookups through deletePosition happen before
                // videos.remove, because the removal shifts every later index down by one.
                File file = new File(videos.get(deletePosition).getFilePath());
                if (file.exists())
                    file.delete();
                AppUtils.deleteMediaFile(activity, videos.get(deletePosition).getFilePath());
                Toast.makeText(activity, activity.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                videos.remove(deletePosition);
                // A full rebind refreshes all rows, including those whose positions moved up after
                // the removal.
                notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
