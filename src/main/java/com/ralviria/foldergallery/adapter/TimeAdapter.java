/*
 * Offers eleven per-image durations from 1 to 8 seconds as a radio list, with one selected index
 * that starts from the application's current image duration. Taps go straight to the listener with
 * the adapter position. The selection changes only when the caller calls setSelectedIndex, which
 * redraws every row. Rows past index 6, which are 5 to 8 seconds, can show a new-feature badge
 * driven by a stored counter.
 */
package com.ralviria.foldergallery.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.util.PrefsManager;
import com.videomaker.photovideos.pro.R;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeHolder> {

    private String[] timeLabels;
    private Context context;
    private int selectedIndex = 0;
    private OnTimeSelectedListener listener;

    public TimeAdapter(Context context, OnTimeSelectedListener listener) {
        this.context = context;
        // The labels are built from double literals, so each number prints with one decimal, such
        // as 2.0 followed by a space and the localized second string. Index i lines up with the
        // values checked in selectByValue.
        timeLabels = new String[] {
            1.0 + " " + context.getResources().getString(R.string.second),
            1.5 + " " + context.getResources().getString(R.string.second),
            2.0 + " " + context.getResources().getString(R.string.second),
            2.5 + " " + context.getResources().getString(R.string.second),
            3.0 + " " + context.getResources().getString(R.string.second),
            3.5 + " " + context.getResources().getString(R.string.second),
            4.0 + " " + context.getResources().getString(R.string.second),
            5.0 + " " + context.getResources().getString(R.string.second),
            6.0 + " " + context.getResources().getString(R.string.second),
            7.0 + " " + context.getResources().getString(R.string.second),
            8.0 + " " + context.getResources().getString(R.string.second)
        };
        this.listener = listener;
        // Runs in the constructor before any row is bound, so it sets the index without notifying.
        selectByValue(MyApplication.getInstance().getImageDuration());
    }

    @NonNull @Override public TimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(@NonNull TimeHolder holder, int position) {
        bindHolder(holder, position);
    }

    public TimeHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time, parent, false));
    }

    public void bindHolder(@NonNull TimeHolder holder, int position) {
        holder.timeText.setText(timeLabels[position]);
        if(selectedIndex == position) {
            holder.checkIcon.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        // Indexes 7 to 10 are 5, 6, 7 and 8 seconds. Their badge shows while the stored
        // new_feature counter, which defaults to 0, is at most 5.
        if(position > 6) {
            if(PrefsManager.getInstance().get("new_feature", Integer.class, 0) <= 5) {
                holder.newFeatureIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newFeatureIcon.setVisibility(View.GONE);
            }
        } else {
            holder.newFeatureIcon.setVisibility(View.GONE);
        }
    }

    @Override public int getItemCount() {
        return timeLabels.length;
    }

    /**
     * Expects an index into timeLabels from 0 to 10. notifyDataSetChanged redraws every row so
     * that both the old and the new radio icons update.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Uses exact float equality; each listed value is exactly representable in binary, so a stored
     * 2.5f matches. Any other value, such as 4.5, leaves selectedIndex at its default of 0.
     */
    private void selectByValue(float value) {
        if(value == 1.0f) {
            this.selectedIndex = 0;
        } else if(value == 1.5f) {
            this.selectedIndex = 1;
        } else if(value == 2f) {
            this.selectedIndex = 2;
        } else if(value == 2.5f) {
            this.selectedIndex = 3;
        } else if(value == 3f) {
            this.selectedIndex = 4;
        } else if(value == 3.5f) {
            this.selectedIndex = 5;
        } else if(value == 4f) {
            this.selectedIndex = 6;
        } else if(value == 5f) {
            this.selectedIndex = 7;
        } else if(value == 6f) {
            this.selectedIndex = 8;
        } else if(value == 7f) {
            this.selectedIndex = 9;
        } else if(value == 8f) {
            this.selectedIndex = 10;
        }
    }

    public class TimeHolder extends RecyclerView.ViewHolder {

        private ImageView checkIcon;
        private ImageView newFeatureIcon;
        private TextView timeText;

        public TimeHolder(View itemView) {
            super(itemView);

            checkIcon = itemView.findViewById(R.id.iv_check);
            newFeatureIcon = itemView.findViewById(R.id.iv_new_feature);
            timeText = itemView.findViewById(R.id.tv_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while the adapter is mid-update,
                    // and the listener receives that value unchanged.
                    listener.onItemSelected(getAdapterPosition());
                }
            });

        }
    }

    public interface OnTimeSelectedListener {
        /**
         * Returns java.lang.Void, so implementations must return null.
         */
        Void onItemSelected(int position);
    }
}
