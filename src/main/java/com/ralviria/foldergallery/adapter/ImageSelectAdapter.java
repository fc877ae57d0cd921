/*
 * Shows the images of the album currently selected in MyApplication as a grid and lets the user
 * add them to the selected-image list. The count and the items are read from the application on
 * every call, so after the selected album changes, refreshing the adapter shows the new album. A
 * tap adds the image only when its thumbnail has a bitmap and fewer than 50 images are selected;
 * it then redraws that row and tells the listener. Each image shows its selectedCount as a
 * two-digit number.
 */
package com.ralviria.foldergallery.adapter;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.data.ImageItem;
import com.ralviria.foldergallery.util.AppUtils;
import com.videomaker.photovideos.pro.R;

public class ImageSelectAdapter extends RecyclerView.Adapter {

	private Context context;
	private MyApplication app = MyApplication.getInstance();
	private LayoutInflater inflater;
	private ItemClickListener<Object> listener;
	private RequestManager glide;

	public ImageSelectAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.glide = Glide.with(context);
		this.context = context;
	}

	public void setListener(ItemClickListener<Object> listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return app.getImagesByAlbum(app.getSelectedAlbum()).size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		bindImage((ImageSelectAdapter.ImageViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
		return createImageHolder(viewgroup, viewType);
	}

	public ImageItem getImageItem(int position) {
		// Returns null when the application has no albums, and bindImage then leaves the row
		// untouched.
		return app.getAllAlbums() != null && app.getAllAlbums().size() > 0 ? app.getImagesByAlbum(app.getSelectedAlbum()).get(position) : null;
	}

	public void bindImage(final ImageViewHolder holder, int position) {
		final ImageItem imageItem = getImageItem(position);
		if (imageItem == null) {
			return;
		}

		holder.titleView.setSelected(true);
		// An image with a count of 0 shows no text on a transparent background; a count of 3 shows
		// "03" over a translucent dark band.
		holder.titleView.setText(imageItem.selectedCount == 0 ? "" : String.format("%02d", imageItem.selectedCount));
		glide.load(imageItem.imagePath).into(holder.thumbnail);
		holder.titleView.setBackgroundColor(imageItem.selectedCount == 0 ? 0 : 0x50000000);

		holder.clickableView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When AppUtils.hasBitmap finds no bitmap in the thumbnail, the image is not added
				// and an error toast is shown instead.
				if (!AppUtils.hasBitmap(holder.thumbnail)) {
					Toast.makeText(app, context.getString(R.string.image_failed), Toast.LENGTH_LONG).show();
				} else {
					// The cap is 50 images: with 49 selected, one more can be added, and with 50 a
					// toast refuses it; a null list is refused the same way.
					if (app.getSelectedImages() != null && app.getSelectedImages().size() < 50) {
						app.addSelectedImage(imageItem);
						// Only this row is redrawn, so its count label updates.
						notifyItemChanged(position);
						if (listener != null) {
							listener.onItemClick(holder.clickableView, imageItem);
						}
					} else {
						Toast.makeText(context, context.getString(R.string.max_select_image), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	public ImageViewHolder createImageHolder(ViewGroup viewgroup, int viewType) {
		return new ImageViewHolder(inflater.inflate(R.layout.item_image_from_folder, viewgroup, false));
	}

	public class ImageViewHolder extends RecyclerView.ViewHolder {

		ImageView thumbnail;
		TextView titleView;
		View itemView;
		View clickableView;

		public ImageViewHolder(View itemView) {
			super(itemView);

			this.itemView = itemView;
			thumbnail = itemView.findViewById(R.id.imageView1);
			titleView = itemView.findViewById(R.id.textView1);
			clickableView = itemView.findViewById(R.id.clickableView);
		}

		public void notifyItemClick(View view, Object data) {
			if (listener != null) {
				listener.onItemClick(view, data);
			}
		}
	}
}
