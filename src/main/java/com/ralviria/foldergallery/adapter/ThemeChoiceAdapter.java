/*
 * Offers each ThemeType as a thumbnail and makes the tapped one the current theme for the preview;
 * unlike ThemeAdapter, it has no check box and also acts when the tapped theme is already
 * selected. A tap records the position in PreviewActivity.selectedThemePosition and starts a
 * background preload keyed on the theme held before the change. It then marks application data as
 * changed, clears the video images, stores the new theme by name, refreshes the activity's preview
 * and starts ImageCreatorService. Every row is then redrawn so the selection icon moves.
 */
package com.ralviria.foldergallery.adapter;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.service.ImageCreatorService;
import com.slideshow.theme.model.ThemeType;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeChoiceAdapter extends RecyclerView.Adapter {

	private LayoutInflater inflater;

	private MyApplication app = MyApplication.getInstance();
	private ArrayList<ThemeType> themes;
	private int selectedPosition = 0;
	private PreviewActivity activity;


	public ThemeChoiceAdapter(PreviewActivity activity) {
		this.activity = activity;
		this.themes = new ArrayList<>(Arrays.asList(ThemeType.values()));
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		bindThemeChoice((ThemeChoiceAdapter.ThemeChoiceViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
		return createThemeChoiceHolder(viewgroup, viewType);
	}

	public ThemeChoiceViewHolder createThemeChoiceHolder(ViewGroup viewgroup, int viewType) {
		return new ThemeChoiceViewHolder(inflater.inflate(R.layout.movie_theme_items, viewgroup, false));
	}

	public void bindThemeChoice(final ThemeChoiceViewHolder holder, final int position) {

		ThemeType item = themes.get(position);

		RequestManager glide = Glide.with(app);

		glide.load(item.getThumbnail()).into(holder.thumbnail);

		holder.thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreviewActivity.selectedThemePosition = position;
				Log.d("themelog","plzzzzzzzzz");
				startPreload(app.selectedTheme.toString());
				Log.d("themelog","xxxxxx");
				MyApplication.dataChanged = true;
				app.videoImages.clear();
				app.selectedTheme = themes.get(position);
				// The theme is stored and passed to the service by getName(), whereas ThemeAdapter
				// uses toString().
				app.setCurrentTheme(app.selectedTheme.getName());
				activity.refreshPreview();
				Intent it = new Intent(app, ImageCreatorService.class);
				it.putExtra("selected_theme", app.selectedTheme.getName());
				app.startService(it);
				notifyDataSetChanged();
			}
		});

		// The check uses the holder's adapter position rather than the bound position, and
		// unselected rows drop the icon from layout with GONE.
		if (PreviewActivity.selectedThemePosition == holder.getAdapterPosition()) {
			holder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the preloader on its own thread, so the tap handler returns without waiting for it.
	 */
	private void startPreload(final String startKey) {
		new Thread() {
			@Override
			public void run() {
				com.preload.core.ThemePreloader.preload(startKey);
			}
		}.start();
	}

	public class ThemeChoiceViewHolder extends RecyclerView.ViewHolder {

		private ImageView thumbnail, selectIcon;

		public ThemeChoiceViewHolder(View itemView) {
			super(itemView);

			thumbnail = itemView.findViewById(R.id.ivThumb);
			selectIcon = itemView.findViewById(R.id.iv_select);

		}
	}

	public ArrayList<ThemeType> getThemes() {
		return themes;
	}

	@Override
	public int getItemCount() {
		return themes.size();
	}
}
