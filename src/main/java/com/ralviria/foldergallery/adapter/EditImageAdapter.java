/*
 * Shows the application's list of selected images as a reorderable strip in which each row can be
 * dragged, opened, edited or removed. The adapter keeps no copy of the list: every count, lookup,
 * swap and removal goes straight to MyApplication's selected-image list, so the order of that list
 * is the order shown. Touching a row's handle asks the drag listener to start a drag, and the
 * item-touch callbacks then move or delete entries in the shared list and notify the RecyclerView.
 * Taps on the thumbnail and the edit icon go to the OnItemEditListener given to the constructor,
 * together with the row's current adapter position.
 */
package com.ralviria.foldergallery.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.adapter.touch.ItemTouchListener;
import com.ralviria.foldergallery.data.ImageItem;
import com.ralviria.foldergallery.editor.ImageEditor;
import com.ralviria.foldergallery.util.LogUtils;
import com.videomaker.photovideos.pro.R;

public class EditImageAdapter extends RecyclerView.Adapter implements ItemTouchListener {

	/**
	 * View-type codes that createEditHolder compares against.
	 */
	final int TYPE_NORMAL = 1;
	final int TYPE_HIDDEN = 0;

	/**
	 * Each bind overwrites this with the item at the row being bound.
	 */
	private ImageItem selectedImage;
	private LayoutInflater inflater;
	private MyApplication app = MyApplication.getInstance();
	private Context context;

	private ItemClickListener<Object> listener;
	private OnItemEditListener editListener;
	private String currentPath = null;
	private ImageEditor pictureEditor;
	private OnStartDragListener startDragListener;


	public EditImageAdapter(Context context, OnItemEditListener editListener, OnStartDragListener startDragListener) {
		this.inflater = LayoutInflater.from(context);
		this.editListener = editListener;
		this.startDragListener = startDragListener;
		this.context = context;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		bindEditImage((EditImageAdapter.EditViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
		return createEditHolder(viewgroup, viewType);
	}

	@Override
	public void onItemSwiped(int position) {
		// The item leaves the shared list before the removal is announced, so the count the
		// RecyclerView reads matches the animation.
		app.getSelectedImages().remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {

		LogUtils.debug("pos   " + fromPosition + "___" + toPosition);

		// Both positions must lie inside the list; otherwise nothing moves and no move is
		// reported.
		if ((fromPosition < app.getSelectedImages().size())
				&& (toPosition < app.getSelectedImages().size())) {

			// Adjacent swaps move the item one step at a time, so the items in between slide over
			// instead of trading places: moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
			if (fromPosition < toPosition) {
				for (int i = fromPosition; i < toPosition; i++) {
					java.util.Collections.swap(app.getSelectedImages(), i, i + 1);
				}
			} else {
				for (int i = fromPosition; i > toPosition; i--) {
					java.util.Collections.swap(app.getSelectedImages(), i, i - 1);
				}
			}
			notifyItemMoved(fromPosition, toPosition);
		}

		// Logs every path in its new order after each move request.
		for (ImageItem im : app.getSelectedImages()) {
			LogUtils.debug("pos      " + im.imagePath);

		}
		return false;
	}

	public void setListener(ItemClickListener<Object> listener) {
	}

	@Override
	public int getItemCount() {
		return app.getSelectedImages().size();
	}

	public ImageItem getItemAt(int position) {
		return app.getSelectedImages().get(position);
	}

	public void bindEditImage(final EditViewHolder holder, final int position) {

		holder.itemView.setVisibility(View.VISIBLE);

		selectedImage = getItemAt(position);
		currentPath = selectedImage.getPath();

		Glide.with(context).load(selectedImage.getPath()).into(holder.thumbnail);

		// The remove icon is hidden while fewer than four images are selected, so that icon cannot
		// take the list below three images.
		if (getItemCount() < 4) {
			holder.removeIcon.setVisibility(View.GONE);
		} else {
			holder.removeIcon.setVisibility(View.VISIBLE);
		}

		// The number is shown from 1.
		holder.numberText.setText(String.valueOf(position + 1));
		holder.numberText.setVisibility(View.VISIBLE);

		holder.swipeHandle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first press starts the drag, and returning false lets the handle's
				// other touch handling go on.
				if (MotionEventCompat.getActionMasked(event) ==
						MotionEvent.ACTION_DOWN) {
					startDragListener.onStartDrag(holder);
				}
				return false;
			}
		});
	}

	public EditViewHolder createEditHolder(ViewGroup viewgroup, int viewType) {
		View v = inflater.inflate(R.layout.item_edit_image, viewgroup, false);
		EditViewHolder holder = new EditViewHolder(v);

		if (getItemViewType(viewType) == TYPE_NORMAL) {
			v.setVisibility(View.INVISIBLE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
		return holder;
	}

	/**
	 * Swaps the two entries directly, whereas onItemMove slides the item past its neighbours; the
	 * method is synchronized on the adapter.
	 */
	public synchronized void swapItems(int positionSrc, int positionTarget) {
		java.util.Collections.swap(app.getSelectedImages(), positionSrc, positionTarget);
		this.notifyItemMoved(positionSrc, positionTarget);
	}

	public interface OnItemEditListener {
		public void onItemEdit(int position, String imagePath);

		/** Shows the editor made for the tapped picture over the list. */
		public void onItemOpen(int position, ImageEditor editor);
	}

	public interface OnStartDragListener {

		/**
		 * Called when a view is requesting a start of a drag.
		 *
		 * @param viewHolder The holder of the view to drag.
		 */
		public void onStartDrag(RecyclerView.ViewHolder viewHolder);

	}

	public class EditViewHolder extends RecyclerView.ViewHolder {

		private ImageView thumbnail;
		private TextView numberText;
		private ImageView removeIcon;
		private ImageView editIcon;
		View itemView;
		private View swipeHandle;

		public EditViewHolder(View itemView) {
			super(itemView);

			this.itemView = itemView;

			numberText = itemView.findViewById(R.id.textNumber);
			// Stays hidden until a bind sets the number and shows it.
			numberText.setVisibility(View.INVISIBLE);
			thumbnail = itemView.findViewById(R.id.ivThumb);
			removeIcon = itemView.findViewById(R.id.ivRemove);
			editIcon = itemView.findViewById(R.id.iv_edit);
			swipeHandle = itemView.findViewById(R.id.iv_swipe);

			editIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The adapter position is read at tap time, so it reflects any moves and
					// removals made since the row was bound.
					editListener.onItemEdit(getAdapterPosition(), getItemAt(getAdapterPosition()).getPath());
				}
			});

			thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the picture opens it in the picture-in-picture editor.
					pictureEditor = ImageEditor.newInstance(getItemAt(getAdapterPosition()).getPath());
					// A fresh editor is built for each tap from the image path and kept in
					// pictureEditor before being handed to the listener.
					editListener.onItemOpen(getAdapterPosition(), pictureEditor);
				}
			});

			removeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// minPosition drops to the row before the removed one and never below 0:
					// removing row 5 while minPosition is 9 sets it to 4.
					app.minPosition = Math.min(app.minPosition, Math.max(0, getAdapterPosition() - 1));
					MyApplication.dataChanged = true;
					// The position is read before the removal, so it still names the tapped row.
					app.removeSelectedImage(getAdapterPosition());
					if (listener != null) {
						listener.onItemClick(removeIcon, selectedImage);
					}
					// A full refresh renumbers every row and decides again whether the remove
					// icons show.
					notifyDataSetChanged();
				}
			});
		}

		public void notifyItemClick(View view, Object data) {
			if (listener != null) {
				listener.onItemClick(view, data);
			}
		}
	}
}
