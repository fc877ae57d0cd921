/*
 * Lists sticker images named by paths relative to the app's assets and loads each one through
 * Universal Image Loader. Taps are reported by position to a listener. The list shows no rows
 * until setListener receives a non-null listener, because getItemCount returns 0 without one.
 * setListener returns the adapter so calls can be chained.
 */
package com.ralviria.foldergallery.adapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    final private Context context;
    /**
     * Replaced by the constructor's list, and the adapter keeps that reference.
     */
    private ArrayList<String> stickerPaths = new ArrayList<>();

    private OnStickerClickListener listener = null;

    public interface OnStickerClickListener {
        void onStickerSelected(int position);
    }

    public class StickerHolder extends RecyclerView.ViewHolder {
        private ImageView stickerImage;
        private RelativeLayout stickerButton;
        public StickerHolder(View itemView) {
            super(itemView);

            stickerImage = itemView.findViewById(R.id.img_sticker);
            stickerButton = itemView.findViewById(R.id.btn_icon_sticker);
        }
    }

    public StickerAdapter(Context context, ArrayList<String> stickerPaths) {
        this.context = context;
        this.stickerPaths = stickerPaths;
    }

    public StickerAdapter setListener(OnStickerClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override public StickerHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(StickerHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    public StickerHolder createHolder(final ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false));
    }

    public void bindHolder(final StickerHolder holder, final int position) {
        ImageLoader.getInstance().displayImage("assets://" + stickerPaths.get(position), holder.stickerImage);

        holder.stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Sends the position captured at bind time, which this adapter never reorders.
                    listener.onStickerSelected(position);
                }
            }
        });
    }

    @Override public int getItemCount() {
        // With no listener set, the list reports zero rows even when paths are present.
        return listener == null ? 0 : stickerPaths.size();
    }
}
