/*
 * Shows a list of drawable resource ids as image tiles and reports each tap, by position, to an
 * optional listener. setStickerClickListener returns the adapter, so it can be chained after
 * construction. Until it is called, taps do nothing because the listener starts as null.
 */
package com.ralviria.foldergallery.adapter.sticker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {

    private static final String TAG = StickerAdapter.class.getSimpleName();

    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads that
     * list directly.
     */
    private List<Integer> stickers = new ArrayList<>();
    private OnStickerClickListener listener = null;
    private Context context;

    public StickerAdapter(Context context, List<Integer> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    public interface OnStickerClickListener {
        void onStickerClick(int position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * Each entry is used as a drawable resource id. The null check runs at click time, not bind
     * time, so a listener set after the rows were bound still receives taps.
     */
    public void bindSticker(StickerViewHolder holder, final int position) {
        holder.imageView.setImageResource(stickers.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStickerClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerViewHolder) holder, position);
    }

    public StickerAdapter setStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public StickerViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // Inflates with the parent's context rather than the stored one, with attachToRoot false
        // so the RecyclerView attaches the tile.
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_event, parent, false));
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
        }
    }

}
