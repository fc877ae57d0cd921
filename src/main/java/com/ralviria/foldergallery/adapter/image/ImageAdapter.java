package com.ralviria.foldergallery.adapter.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for asset image paths; only the button in each row reports clicks, passing
 * the row's path.
 */
public class ImageAdapter extends RecyclerView.Adapter {
    private List<String> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;

    public ImageAdapter(Context context, List<String> paths) {
        this.context = context;
        this.items = paths;
    }

    public ImageAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView adds the view itself.
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_imageview, parent, false));
    }


    public void bindViewHolder(ImageViewHolder holder, final int position) {
        ImageLoader
                .getInstance()
                .displayImage("assets://" + items.get(position), holder.imageView);

        // The index is fixed at bind time and the path is read at click time, so the list must be
        // rebound after it changes.
        holder.thugLifeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onImageClick(items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ImageViewHolder.
        bindViewHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView thugLifeButton;
        private ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            thugLifeButton = itemView.findViewById(R.id.button_thug_life);
        }
    }

    public interface OnItemClickListener {
        void onImageClick(String item);
    }
}
