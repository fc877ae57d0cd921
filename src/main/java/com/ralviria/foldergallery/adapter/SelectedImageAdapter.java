/*
 * Shows the images selected in the shared application object as a grid of thumbnails with remove
 * buttons. Unless showAll is set, the grid is padded with invisible placeholder cells. The count,
 * view type and image lookups read app.getSelectedImages() on every call, so the grid follows that
 * shared list. Removing an image updates the shared list, pulls app.minPosition back in edit mode,
 * tells the listener, warns when too few images remain and redraws the whole grid.
 */
package com.ralviria.foldergallery.adapter;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.SelectImageActivity;
import com.ralviria.foldergallery.data.ImageItem;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedImageHolder> {

    private MyApplication app;
    private RequestManager imageLoader;
    private LayoutInflater inflater;
    private boolean showEditButton = false;
    private boolean minimumRequired = false;
    private ItemClickListener<Object> listener;
    /**
     * These are the view type codes returned by getItemViewType: placeholder cells past the real
     * images use 1, and real images use 0.
     */
    final int placeholderType = 1;
    final int itemType = 0;
    public boolean showAll = false;

    SelectImageActivity activity;
    /**
     * Set in the constructor to the list returned by app.getSelectedImages(), and getImages casts
     * it back to ArrayList.
     */
    public List<ImageItem> images = new ArrayList<>();

    public SelectedImageAdapter(SelectImageActivity context, boolean showEditButton, boolean minimumRequired) {
        this.activity = context;
        this.app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);

        this.showEditButton = showEditButton;
        this.minimumRequired = minimumRequired;

        images = app.getSelectedImages();
    }

    public ArrayList<ImageItem> getImages() {
        return (ArrayList<ImageItem>) images;
    }

    public void setListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override public int getItemCount() {
        ArrayList<ImageItem> imageItems = app.getSelectedImages();
        if(showAll){
            return imageItems.size();
        }else{
            // With showAll false, 20 slots follow the real images, so 5 selected images give 25
            // cells, and positions 5 to 24 are placeholders.
            return imageItems.size() + 20;
        }
    }

    @Override public int getItemViewType(int position) {
        super.getItemViewType(position);
        // A position is a placeholder only when showAll is false and the position is at or past
        // the end of the shared list.
        return (!showAll && position >= app.getSelectedImages().size()) ? placeholderType : itemType;
    }

    private boolean needsMinimumWarning() {
        // True when minimumRequired is set and three or fewer images remain. For example, with 3
        // selected the remove buttons hide, and a removal that leaves 3 shows the toast.
        return app.getSelectedImages().size() <= 3 && minimumRequired;
    }

    public ImageItem getImage(int position) {
        ArrayList<ImageItem> items = app.getSelectedImages();
        // A position past the end yields an empty ImageItem instead of throwing.
        if(items.size() <= position) return new ImageItem();
        return items.get(position);
    }

    public void bindHolder(SelectedImageHolder holder, final int pos) {
        // Placeholders are INVISIBLE, so they still take their grid space, and they return before
        // any click listener is attached.
        if(getItemViewType(pos) == placeholderType){
            holder.rootView.setVisibility(View.INVISIBLE);
            return;
        }
        // Needed because a recycled holder may last have been hidden as a placeholder.
        holder.rootView.setVisibility(View.VISIBLE);

        final ImageItem item = getImage(pos);

        imageLoader.load(item.imagePath).into(holder.thumb);

        if(needsMinimumWarning()){
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        if(showEditButton) {
            // With showEditButton set, the edit icon keeps its space but stays hidden; otherwise
            // GONE removes it from the layout.
            holder.editButton.setVisibility(View.INVISIBLE);
        } else {
            holder.editButton.setVisibility(View.GONE);
        }

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ArrayList<ImageItem> selectedImages = app.getSelectedImages();
                int index = selectedImages.indexOf(item);

                if (MyApplication.isEditMode) {
                    // In edit mode, minPosition becomes the smaller of its current value and the
                    // slot before the removed one, floored at 0. Removing position 4 with
                    // minPosition 10 gives 3, and removing position 0 gives 0.
                    app.minPosition = Math.min(app.minPosition, Math.max(0, pos - 1));
                }

                // Removes by the position captured when this row was bound.
                app.removeSelectedImage(pos);

                if(listener != null) {
                    listener.onItemClick(v, item);
                }
                if(needsMinimumWarning()) {
                    Toast.makeText(activity, activity.getString(R.string.atleast_three_image), Toast.LENGTH_LONG).show();
                }

                // A full refresh is used because every later position shifts down by one and the
                // remove buttons may need to hide.
                notifyDataSetChanged();
            }
        });
    }

    public SelectedImageHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.grid_selected_item, parent, false);
        SelectedImageHolder holder = new SelectedImageHolder(rootView);
        // bindHolder sets visibility again for each bound position, so this starting value is
        // replaced once the holder is bound.
        if(getItemViewType(viewType) == placeholderType){
            rootView.setVisibility(View.INVISIBLE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        return holder;
    }


    @Override public SelectedImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SelectedImageHolder holder, int position) {
        bindHolder(holder, position);
    }

    public class SelectedImageHolder extends RecyclerView.ViewHolder {
        View rootView;
        private View clickableView;
        private ImageView removeButton, editButton, thumb;

        public SelectedImageHolder(View v) {
            super(v);
            rootView = v;
            thumb = v.findViewById(R.id.ivThumb);
            removeButton = v.findViewById(R.id.ivRemove);
            editButton = v.findViewById(R.id.iv_edit);
            clickableView = v.findViewById(R.id.clickableView);
        }

        /**
         * Forwards to the adapter's listener and does nothing when none is set.
         */
        public void dispatchClick(View view, Object data) {
            if(listener != null) listener.onItemClick(view, data);
        }
    }
}
