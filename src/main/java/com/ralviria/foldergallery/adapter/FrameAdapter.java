/*
 * Shows the preview's frame choices as a list: position 0 holds -1 (no frame) and the rest hold
 * frame drawable ids. Each time the adapter is built, a "new_frame" counter in PrefsManager goes
 * up by one, and while it is at most 10, positions 1 to 7 show a "new" badge. Tapping a thumbnail
 * whose id differs from the activity's current frame stores the position in the static
 * PreviewActivity.selectedFramePosition, passes the id to activity.setFrame and rebinds the rows.
 * The tick icon follows that static position.
 */
package com.ralviria.foldergallery.adapter;

import com.bumptech.glide.Glide;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.util.PrefsManager;
import com.videomaker.photovideos.pro.R;

public class FrameAdapter extends RecyclerView.Adapter {

	/**
	 * Updated only when a real frame is tapped, so choosing position 0 leaves it unchanged.
	 */
	int selectedIndex = 0;
	private LayoutInflater inflater;
	/**
	 * The order matters: the badge covers positions 1 to 7, which are fr22 to fr28 here.
	 */
	private int[] frameIds = {
			-1, R.drawable.fr22, R.drawable.fr23, R.drawable.fr24, R.drawable.fr25, R.drawable.fr26,
			R.drawable.fr27, R.drawable.fr28,
			R.drawable.fr1, R.drawable.fr2, R.drawable.fr3, R.drawable.fr4,
			R.drawable.fr5, R.drawable.fr6, R.drawable.fr7, R.drawable.fr8, R.drawable.fr9,
			R.drawable.fr10, R.drawable.fr11, R.drawable.fr12, R.drawable.fr13,
			R.drawable.fr14, R.drawable.fr15, R.drawable.fr16, R.drawable.fr17,
			R.drawable.fr18, R.drawable.fr19, R.drawable.fr20, R.drawable.fr21
	};

	private MyApplication app;
	PreviewActivity activity;

	public FrameAdapter(PreviewActivity activity) {
		this.activity = activity;
		app = MyApplication.getInstance();

		this.inflater = LayoutInflater.from(activity);

		// Counts adapter creations. For example, the eleventh creation stores 11, after which
		// bindFrame hides every badge.
		int newFrame = PrefsManager.getInstance().get("new_frame", Integer.class) + 1;

		PrefsManager.getInstance().put("new_frame", newFrame);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		bindFrame((FrameViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
		return createFrameHolder(viewgroup, viewType);
	}

	@Override
	public int getItemCount() {
		return frameIds.length;
	}

	public int getFrameId(int position) {
		return frameIds[position];
	}

	public void bindFrame(FrameViewHolder holder, final int position) {

		final int frameId = getFrameId(position);
		if (position == 0) {
			Glide.with(app).load(frameIds[position]).into(holder.thumbnail);
		} else {
			holder.thumbnail.setImageResource(frameIds[position]);
		}


		// The default 0 shows the badges while the counter is still unset.
		int newFrame = PrefsManager.getInstance().get("new_frame", Integer.class, 0);
		if ((newFrame <= 10)) {

			if (position > 0 && position <= 7) {
				holder.newBadge.setVisibility(View.VISIBLE);
			} else {
				holder.newBadge.setVisibility(View.GONE);
			}
		} else {
			holder.newBadge.setVisibility(View.GONE);
		}

		Glide.with(app).load(R.drawable.bgbgbg).into(holder.background);


		holder.thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the frame that is already applied does nothing.
				if (frameId != activity.getFrameId()) {

					PreviewActivity.selectedFramePosition = position;

					activity.setFrame(frameId);

					if (frameId != -1) {

						notifyItemChanged(selectedIndex);
						notifyItemChanged(position);

						selectedIndex = position;
					}
					// Rebinds every row, so the tick also moves when the no-frame entry is chosen.
					notifyDataSetChanged();
				}

			}
		});

		// Keyed to the static PreviewActivity.selectedFramePosition, not to selectedIndex.
		if (PreviewActivity.selectedFramePosition == position) {
			holder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectIcon.setVisibility(View.GONE);
		}

	}

	public FrameViewHolder createFrameHolder(ViewGroup viewgroup, int viewType) {
		return new FrameViewHolder(inflater.inflate(R.layout.movie_theme_items, viewgroup, false));
	}

	public class FrameViewHolder extends RecyclerView.ViewHolder {

		private TextView newBadge;
		private ImageView thumbnail, selectIcon;
		private ImageView background;

		public FrameViewHolder(View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.ivThumb);
			selectIcon = itemView.findViewById(R.id.iv_select);
			background = itemView.findViewById(R.id.ivBg);
			newBadge = itemView.findViewById(R.id.tv_new);
		}
	}
}
