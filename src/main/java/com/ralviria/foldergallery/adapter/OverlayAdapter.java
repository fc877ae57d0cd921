/*
 * Lists filter items as thumbnails and tracks one selected index, drawing a border with a decoded
 * border image around the selected item. A tap stores the new index, reports the old and new index
 * to the listener, and rebinds both rows so the border moves. setListener returns the adapter so
 * it can be chained after construction.
 */
package com.ralviria.foldergallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import bsoft.com.lib_filter.filter.gpu.FilterItem;

import com.ralviria.foldergallery.custom.border.BorderImageView;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayHolder> {
    final private Context context;
    /**
     * Replaced by the list passed to the constructor, and the adapter keeps that reference, so the
     * caller's later changes to it appear after a notify.
     */
    private ArrayList<FilterItem> items = new ArrayList<>();

    private OnOverlayChangeListener listener = null;
    private int borderColor = Color.rgb(0,235,232);
    /**
     * Starts at 0, so the first item shows the border before any tap.
     */
    private int selectedIndex = 0;

    public interface OnOverlayChangeListener {
        /**
         * Receives the previous and the tapped position, and the two are equal when the already
         * selected item is tapped again.
         */
        void onOverlayChanged(int oldValue, int newValue);
    }

    public class OverlayHolder extends RecyclerView.ViewHolder {
        private BorderImageView overlayImage;
        private LinearLayout itemButton;
        public OverlayHolder(View itemView) {
            super(itemView);

            overlayImage = itemView.findViewById(R.id.img_overlay);
            itemButton = itemView.findViewById(R.id.btn_item_overlay);
        }
    }

    public OverlayAdapter(Context context, ArrayList<FilterItem> items) {
        this.context = context;
        this.items = items;
    }

    public OverlayAdapter setListener(OnOverlayChangeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override public OverlayHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(OverlayHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    public OverlayHolder createHolder(final ViewGroup parent, int viewType) {
        return new OverlayHolder(LayoutInflater.from(context).inflate(R.layout.overlay_item, parent, false));
    }

    public void bindHolder(final OverlayHolder holder, final int position) {
        holder.overlayImage.setImageBitmap(items.get(position).getBitmap());
        // Decoded on every bind, for selected and unselected rows alike, but used only as the
        // selected row's border image.
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);
        holder.itemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index changes before the listener check, so with no listener the selection
                // moves in state but neither row is redrawn until it is next bound.
                final int oldIndex = selectedIndex;
                selectedIndex = position;
                if(listener != null) {
                    listener.onOverlayChanged(oldIndex, position);
                    // Rebinding the old row clears its border, and rebinding the tapped row draws
                    // the border there.
                    notifyItemChanged(oldIndex);
                    notifyItemChanged(position);
                }

            }
        });
        // Holders are recycled, so the else branch must turn off a border that a reused holder may
        // still show.
        if(position == selectedIndex) {
            holder.overlayImage.setBorderColor(borderColor);
            holder.overlayImage.setShowBorder(true);
            holder.overlayImage.setBorderWidth(1f);
            holder.overlayImage.setBorderImage(true, bitmap);
        } else {
            holder.overlayImage.setShowBorder(false);
        }
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override public long getItemId(int position) {
        return super.getItemId(position);
    }
}
