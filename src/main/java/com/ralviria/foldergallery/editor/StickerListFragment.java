/*
 * Shows stickers in two horizontal lists. The main list has one entry per item, and the chosen
 * entry is marked with a selected circle. The sub list shows the stickers of the group at the
 * chosen main position. Callers must supply data through setGroups and setItems and then call
 * setupLists after the view is created. Tapping a main entry switches the sub list to the group
 * with the same index, and tapping a sub sticker reports its group index and a one-based item
 * index to the EditToolListener.
 */
package com.ralviria.foldergallery.editor;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.listener.EditToolListener;
import com.ralviria.foldergallery.model.Sticker;
import com.ralviria.foldergallery.util.LogUtils;
import com.ralviria.foldergallery.util.StickerLoadTask;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.List;

public class StickerListFragment extends BaseFragment {
    private EditToolListener listener;

    private RecyclerView subList, mainList;

    /**
     * Indexed by the same positions as items: main entry i opens groups.get(i) in the sub list.
     */
    private ArrayList<List<Sticker>> groups = null;
    private ArrayList<Sticker> items = null;

    private StickerListAdapter mainAdapter, subAdapter;
    private LinearLayoutManager mainLayoutManager, subLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mode = MODE_STICKER;
        return inflater.inflate(R.layout.fragment_two_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only finds the two lists; nothing is shown until setupLists runs with groups and items
        // set.
        bindViews(view);
    }

    private void bindViews(View view) {
        subList = view.findViewById(R.id.rv_sub);
        mainList = view.findViewById(R.id.rv_main);
    }

    public void setupLists() {
        // Both must be set first, otherwise no adapters are created; selectSubGroup depends on the
        // subAdapter created here.
        if (groups != null && items != null) {
            //setup sub list
            subAdapter = new StickerListAdapter(activity, StickerListAdapter.TYPE_SUB);
            subLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            subList.setLayoutManager(subLayoutManager);
            subList.setAdapter(subAdapter);

            //setup main list
            mainAdapter = new StickerListAdapter(activity, StickerListAdapter.TYPE_MAIN);
            mainLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            mainList.setLayoutManager(mainLayoutManager);
            mainList.setAdapter(mainAdapter);
        }
    }

    public void selectSubGroup(int position) {
        // A new layout manager that starts at position 0 makes the sub list show the new group
        // from its first sticker, not from the previous scroll offset.
        subLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        subLayoutManager.scrollToPosition(0);
        subList.setLayoutManager(subLayoutManager);

        // getItemCount and binding read groups.get(selectedGroup), so the full refresh resizes the
        // list to the new group.
        subAdapter.setSelectedGroup(position);
        subAdapter.notifyDataSetChanged();
    }

    /**
     * Forwards a sticker choice; for example, the fourth sticker of a group whose stickers carry
     * groupIndex 2 arrives as (2, 4).
     */
    public void notifySelected(int groupIndex, int itemIndex) {
        if (listener != null) {
            listener.onStickerSelected(groupIndex, itemIndex);
        }
    }

    public StickerListFragment setListener(EditToolListener listener) {
        this.listener = listener;
        return this;
    }

    public void setGroups(ArrayList<List<Sticker>> groups) {
        this.groups = groups;
    }

    public void setItems(ArrayList<Sticker> items) {
        this.items = items;
    }

    /**
     * One adapter class serves both lists, and type decides which data it reads and how its rows
     * look.
     */
    private class StickerListAdapter extends RecyclerView.Adapter {
        public static final int TYPE_SUB = 0;
        public static final int TYPE_MAIN = 1;

        private Context context;
        private ArrayList<Sticker> items;
        private ArrayList<List<Sticker>> groups;
        private int type;
        /**
         * The index into groups that the sub list shows; it is 0 until a main entry is tapped.
         */
        private int selectedGroup = 0;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((StickerItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public StickerListAdapter(Context context, int type) {
            this.context = context;
            this.type = type;
            this.items = StickerListFragment.this.items;
            this.groups = StickerListFragment.this.groups;

            // Marks the first item selected and clears the rest. Because items is shared,
            // constructing either adapter resets the main list's highlight to entry 0.
            selectItem(0);
        }

        public StickerItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_imageview, parent, false);
            return new StickerItemHolder(view);
        }

        public void bindHolder(StickerItemHolder holder, final int position) {
            if (type == TYPE_SUB) {
                // The path is STICKER_DIR, then the sticker's groupIndex, a slash and its file
                // name, and Glide reads it from the app's assets folder.
                String filePath = StickerLoadTask.STICKER_DIR + groups.get(selectedGroup).get(position).getGroupIndex()
                        + "/" + groups.get(selectedGroup).get(position).getFileName();
                LogUtils.log("onBindViewHolderSticker", "onBindViewHolder: " + filePath);

                Glide.with(context)
                        .load(Uri.parse("file:///android_asset/" + filePath))
                        .into(holder.imageView);
                // Padding is in raw pixels: 5 on sub rows and 7 on main rows.
                holder.rootView.setPadding(5, 5, 5, 5);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position + 1 makes the reported item index one-based, so the first
                        // sticker reports 1.
                        notifySelected(groups.get(selectedGroup).get(position).getGroupIndex(), position + 1);
                    }
                });
            } else if (type == TYPE_MAIN) {
                String filePath = StickerLoadTask.STICKER_DIR + items.get(position).getGroupIndex() + "/"
                        + items.get(position).getFileName();
                LogUtils.log("onBindViewHolderSti", "onBindViewHolder: " + filePath);

                Glide.with(context)
                        .load(Uri.parse("file:///android_asset/" + filePath))
                        .into(holder.imageView);
                holder.rootView.setPadding(7, 7, 7, 7);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (items != null) {
                            // The sub list switches to the tapped group before the selection flags
                            // move and the main list redraws.
                            selectSubGroup(position);
                        }

                        selectItem(position);
                        notifyDataSetChanged();
                    }
                });

                // The selection circle is set from the sticker's flag on every bind, so recycled
                // rows don't keep an old highlight.
                if (items.get(position).isSelected()) {
                    holder.thugLifeButton.setImageResource(R.drawable.bg_circle_selected);
                } else {
                    holder.thugLifeButton.setImageResource(R.drawable.bg_circle);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The sub count follows the selected group, so selectedGroup must be a valid index
            // into groups.
            return type == TYPE_MAIN ? items.size() : groups.get(selectedGroup).size();
        }

        public class StickerItemHolder extends RecyclerView.ViewHolder {
            public ImageView thugLifeButton;
            public ImageView imageView;
            public View rootView;

            public StickerItemHolder(View itemView) {
                super(itemView);
                thugLifeButton = itemView.findViewById(R.id.button_thug_life);
                imageView = itemView.findViewById(R.id.imageview);
                rootView = itemView;
            }
        }

        public int getSelectedGroup() {
            return selectedGroup;
        }

        public void setSelectedGroup(int selectedGroup) {
            this.selectedGroup = selectedGroup;
        }

        /**
         * Sets the flag only at position and clears every other item; a position outside the list
         * clears them all.
         */
        public void selectItem(int position) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    items.get(i).setSelected(true);
                } else {
                    items.get(i).setSelected(false);
                }
            }
        }
    }
}
