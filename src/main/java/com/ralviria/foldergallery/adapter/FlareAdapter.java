/*
 * Shows a row of flare images loaded from the app's assets and marks one of them as selected with
 * a highlighted border. The caller supplies the list of asset paths, and they are shown in that
 * order. A tap records the new selected index and reports both the old and the new index to the
 * listener. The adapter does not refresh itself afterwards, so redrawing the old and new rows is
 * up to that listener.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralviria.foldergallery.custom.border.BorderImageView;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;

public class FlareAdapter extends RecyclerView.Adapter {

	private ArrayList<String> paths = new ArrayList<>();

	private Context context;
	private int highlightColor = Color.rgb(0, 235, 232);
	/**
	 * Index of the highlighted flare; the first flare starts out selected.
	 */
	private int selectedIndex = 0;
	private FlareAdapter.OnFlareSelectedListener listener;


	public FlareAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	public FlareAdapter setListener(FlareAdapter.OnFlareSelectedListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindFlare((FlareAdapter.FlareViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
		return createFlareHolder(viewgroup, viewType);
	}

	@Override
	public int getItemCount() {
		return paths.size();
	}

	public FlareAdapter.FlareViewHolder createFlareHolder(ViewGroup viewgroup, int viewType) {
		return new FlareAdapter.FlareViewHolder(LayoutInflater.from(context).inflate(R.layout.flares_item, viewgroup, false));
	}

	public void bindFlare(FlareAdapter.FlareViewHolder holder, final int position) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

		ImageLoader.getInstance().displayImage("assets://" + paths.get(position), holder.border);

		final Bitmap bmSimpleBorder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);

		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous index is kept before it is overwritten, so the listener can refresh
				// both rows, for example 2 and then 5 when the selection moves from the third
				// flare to the sixth.
				int lastSelectedIndex = selectedIndex;
				selectedIndex = position;
				if (listener != null) {
					listener.onFlareSelected(lastSelectedIndex, position);
				}

			}
		});

		// The selected row gets a highlight-colored border of width 1.0 with the simple border
		// bitmap; every other row has its border turned off.
		if (position == selectedIndex) {
			holder.border.setBorderColor(highlightColor);
			holder.border.setShowBorder(true);
			holder.border.setBorderWidth(1.0F);
			holder.border.setBorderImage(true, bmSimpleBorder);
		} else {
			holder.border.setShowBorder(false);
		}

	}

	public class FlareViewHolder extends RecyclerView.ViewHolder {

		private BorderImageView border;
		private LinearLayout container;

		public FlareViewHolder(View itemView) {
			super(itemView);
			border = itemView.findViewById(R.id.img_flares);
			container = itemView.findViewById(R.id.btn_item_flare);
		}
	}

	public interface OnFlareSelectedListener {
		public void onFlareSelected(int lastSelectedIndex, int selectedIndex);
	}
}
