/*
 * Lists every ThemeType as a thumbnail for the preview screen and switches the slideshow theme
 * when a different one is tapped. The chosen theme lives in MyApplication, while the row that
 * shows the selection icon is tracked by the static PreviewActivity.selectedThemePosition, so the
 * two are updated together. A switch clears the application's video images, stores the new theme,
 * asks the activity to refresh its preview, and starts ImageCreatorService with the theme name so
 * that images are made again for it.
 */
package com.ralviria.foldergallery.adapter;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.log.EventLogger;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.service.ImageCreatorService;
import com.slideshow.theme.model.ThemeType;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    private ArrayList<ThemeType> themes;
    private LayoutInflater inflater;
    private PreviewActivity activity;
    private MyApplication app = MyApplication.getInstance();

    public ThemeAdapter(PreviewActivity activity) {
        this.activity = activity;
        // Themes appear in enum declaration order, so a row's position equals its theme's ordinal.
        themes = new ArrayList<>(Arrays.asList(ThemeType.values()));
        inflater = LayoutInflater.from(activity);
    }

    public ThemeHolder createHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(inflater.inflate(R.layout.move_theme_item_1, parent, false));
    }

    public void bindHolder(final ThemeHolder holder, final int position) {
        ThemeType theme = themes.get(position);

        Glide.with(app).load(theme.getThumbnail()).into(holder.thumb);

        // The check box compares by identity with the application's theme, which works because
        // each enum constant exists only once.
        holder.checkBox.setChecked(theme == app.selectedTheme);
        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon position is recorded even when the tapped theme is already selected,
                // but nothing else happens in that case.
                PreviewActivity.selectedThemePosition = position;

                if(themes.get(position) != app.selectedTheme) {
                    // Logs the name of the theme being left, before it is replaced.
                    EventLogger.log(app.selectedTheme.toString());

                    // Images from the old theme are cleared before the service starts, so the new
                    // run begins with an empty list.
                    app.videoImages.clear();
                    app.selectedTheme = themes.get(position);
                    app.setCurrentTheme(app.selectedTheme.toString());
                    activity.refreshPreview();

                    Intent intent = new Intent(app, ImageCreatorService.class);
                    // The service receives the theme's toString value under the extra key
                    // "selected_theme".
                    intent.putExtra("selected_theme", app.getCurrentTheme());

                    app.startService(intent);
                    notifyDataSetChanged();
                }
            }
        });

        if(PreviewActivity.selectedThemePosition == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the log from a new thread, so the caller does not wait for it.
     */
    private void logInBackground(final String log) {
        new Thread() {
            @Override
            public void run() {
                    EventLogger.log(log);
            }
        }.start();
    }

    public ArrayList<ThemeType> getThemes() {
        return themes;
    }

    @Override public void onBindViewHolder(ThemeHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    @NonNull @Override public ThemeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public int getItemCount() {
        return themes.size();
    }

    public class ThemeHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private View clickableView;
        private TextView label;
        private ImageView thumb, selectIcon;
        private CheckBox checkBox;

        public ThemeHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbSelect);
            thumb = itemView.findViewById(R.id.ivThumb);
            selectIcon = itemView.findViewById(R.id.iv_select);
            clickableView = itemView.findViewById(R.id.clickableView);
            this.itemView = itemView;
        }
    }
}
