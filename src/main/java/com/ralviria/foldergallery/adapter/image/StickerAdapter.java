package com.ralviria.foldergallery.adapter.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows stickers either from drawable resource ids or from asset paths; a click reports only the
 * position.
 */
public class StickerAdapter extends RecyclerView.Adapter {
    private List<Integer> resIds = new ArrayList<>();
    private List<String> paths = new ArrayList<>();
    private Context context;
    private OnStickerClickListener listener;

    /**
     * Pass null for resId to use paths; a non-null resId list wins even when paths is also given.
     */
    public StickerAdapter(Context context, List<Integer> resId, List<String> paths) {
        this.context = context;
        this.resIds = resId;
        this.paths = paths;
    }

    public StickerAdapter setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
        return this;
    }

    public StickerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false));
    }


    public void bindViewHolder(StickerViewHolder holder, final int position) {
        ImageView imageView = holder.imageView;
        // Resource ids take precedence over asset paths
        if (resIds != null)
            imageView.setImageResource(resIds.get(position));
        else if (paths != null)
            ImageLoader.getInstance().displayImage("assets://" + paths.get(position), imageView);

        // Only the index is reported, so the caller maps it back to whichever list it passed in.
        holder.stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("jdoe", "click");
                if (listener != null)
                    listener.onStickerClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the same list that bindViewHolder reads; if both lists are null, paths.size()
        // throws NullPointerException.
        return resIds != null ? resIds.size() : paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates StickerViewHolder.
        bindViewHolder((StickerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout stickerButton;
        private ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_sticker);
            stickerButton = itemView.findViewById(R.id.btn_icon_sticker);
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(int pos);
    }
}
