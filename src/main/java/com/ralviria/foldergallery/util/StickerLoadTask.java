/*
 * Builds the sticker lists on an AsyncTask background thread and passes them to an optional
 * listener in onPostExecute on the main thread. buildStickerList creates six groups of Sticker
 * objects named from "1.png" upward, plus a flat list that holds one "1.png" entry per group. Set
 * the listener before calling execute; if no listener is set, the results are dropped.
 */
package com.ralviria.foldergallery.util;

import android.content.Context;
import android.os.AsyncTask;

import com.ralviria.foldergallery.model.Sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerLoadTask extends AsyncTask<Void, Void, Void> {

    public static String STICKER_DIR = "sticker/";

    private Context context;
    private ArrayList<Sticker> stickers = new ArrayList<>();
    private ArrayList<List<Sticker>> stickerGroups = new ArrayList<>();
    private StickerLoadListener listener = null;

    public StickerLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        buildStickerList();
        return null;
    }

    /**
     * buildStickerList recreates both lists when they are null, so a later build still works after
     * this call.
     */
    private void clearLists() {
        stickers = null;
        stickerGroups = null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // result is always null, because doInBackground returns nothing.
        notifyLoaded(result);
    }

    protected void notifyLoaded(Void result) {
        if (listener != null) {
            // The listener gets the task's own list objects, not copies, so a later build clears
            // the flat list it was given.
            listener.onLoaded(stickers, stickerGroups);
        }
    }

    public interface StickerLoadListener {
        void onLoaded(ArrayList<Sticker> stickers, ArrayList<List<Sticker>> stickerGroups);
    }

    /**
     * Returns this, so calls can be chained, for example new
     * StickerLoadTask(ctx).setListener(l).execute().
     */
    public StickerLoadTask setListener(StickerLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public void buildStickerList() {
        if (this.stickers == null)
            this.stickers = new ArrayList<>();
        if (this.stickerGroups == null)
            this.stickerGroups = new ArrayList<>();

        // Listeners from an earlier run hold these same objects, so clearing them also empties
        // what they received.
        this.stickers.clear();
        this.stickerGroups.clear();

        // This local list shadows the field; groups are built here and swapped in at the end.
        ArrayList<List<Sticker>> stickerGroups = new ArrayList<>();
        // groupIndex runs from 1 to 6, so exactly six groups are built.
        for (int groupIndex = 1; groupIndex < 7; groupIndex++) {
            ArrayList<Sticker> stickers = new ArrayList<>();
            if (groupIndex == 1) {
                // Because the bound is exclusive, i runs from 1 to 39, giving 39 stickers named
                // 1.png to 39.png. The other groups hold 40, 49, 35, 56 and 36 stickers.
                for (int i = 1; i < 40; i++) {
                    stickers.add(new Sticker(i + ".png", groupIndex));
                }
                stickerGroups.add(stickers);
            } else if (groupIndex == 2) {
                for (int i = 1; i < 41; i++) {
                    stickers.add(new Sticker(i + ".png", groupIndex));
                }
                stickerGroups.add(stickers);
            } else if (groupIndex == 3) {
                for (int i = 1; i < 50; i++) {
                    stickers.add(new Sticker(i + ".png", groupIndex));
                }
                stickerGroups.add(stickers);
            } else if (groupIndex == 4) {
                for (int i = 1; i < 36; i++) {
                    stickers.add(new Sticker(i + ".png", groupIndex));
                }
                stickerGroups.add(stickers);
            } else if (groupIndex == 5) {
                for (int i = 1; i < 57; i++) {
                    stickers.add(new Sticker(i + ".png", groupIndex));
                }
                stickerGroups.add(stickers);
            } else if (groupIndex == 6) {
                for (int i = 1; i < 37; i++) {
                    stickers.add(new Sticker(i + ".png", groupIndex));
                }
                stickerGroups.add(stickers);
            }
            // The flat list gains one "1.png" entry for each group, so it ends with six entries.
            this.stickers.add(new Sticker("1.png", groupIndex));
        }
        // This replaces the field, so the list cleared above is no longer the one the task holds.
        this.stickerGroups = stickerGroups;
    }
}
