/*
 * Lists the picture-in-picture mask layouts as a horizontal row of thumbnails and reports the
 * chosen one by its position. When the view is created, the recycler is found, a new MaskLayout
 * supplies the drawable ids of its masks, and the adapter is built from those ids. The same
 * MaskLayout is then handed to the listener through onMaskLayoutLoaded. setListener therefore has
 * to be called before the view is created if that callback is wanted.
 */
package com.ralviria.foldergallery.editor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.me.hoavt.photo.pip.util.MaskLayout;
import com.ralviria.foldergallery.listener.PipLayoutListener;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.List;

public class PipLayoutFragment extends BaseFragment {
    private PipLayoutAdapter adapter;
    private List<Integer> pipLayouts=new ArrayList<>();
    private RecyclerView recyclerView=null;
    private MaskLayout pipManager=null;
    private PipLayoutListener listener=null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mode=MODE_PIP_LAYOUT;
        return inflater.inflate(R.layout.fragment_recycerview,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because setupRecycler does nothing while recyclerView is null.
        bindViews(view);
        loadPipLayouts();
        setupRecycler();

        // Runs once per view creation, after the list is set up; a listener set later misses this
        // call.
        if (listener!=null){
            listener.onMaskLayoutLoaded(pipManager);
        }
    }

    private void loadPipLayouts() {
        // A fresh MaskLayout is made each time the view is created, so the ids shown and the
        // object passed to the listener come from the same instance.
        pipManager=new MaskLayout();
        pipLayouts=pipManager.getMaskIds();
    }

    public void setupRecycler() {
        // Skips setup when the mask id list is null or empty or the view isn't bound yet, which
        // leaves the list blank.
        if (pipLayouts!=null && pipLayouts.size()>0 && recyclerView!=null){
            LinearLayoutManager layoutManager=new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
            recyclerView.setLayoutManager(layoutManager);

            adapter=new PipLayoutAdapter(activity,pipLayouts);
            recyclerView.setAdapter(adapter);
        }
    }

    private void bindViews(View view) {
        recyclerView=view.findViewById(R.id.recyclerview);
    }

    public PipLayoutFragment setListener(PipLayoutListener listener){
        this.listener=listener;
        return this;
    }

    /**
     * Binds each drawable resource id from MaskLayout to one thumbnail and reports taps by adapter
     * position.
     */
    private class PipLayoutAdapter extends RecyclerView.Adapter{
        private Context context;
        private List<Integer> items=new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PipItemHolder)holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        public PipLayoutAdapter(Context context, List<Integer> items) {
            this.context = context;
            this.items = items;
        }

        public PipItemHolder createHolder(ViewGroup parent, int viewType){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_pip_layout,parent,false);
            return new PipItemHolder(view);
        }

        public void bindHolder(PipItemHolder holder, final int position){
            Integer item=items.get(position);
            // Each item is a drawable resource id, which is used directly as the image.
            holder.imageView.setImageResource(item);
            // position is captured at bind time; for example, tapping the third thumbnail reports
            // 2 through onPipLayoutSelected.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!=null){
                        listener.onPipLayoutSelected(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class PipItemHolder extends RecyclerView.ViewHolder{
            public ImageView imageView;

            public PipItemHolder(View itemView) {
                super(itemView);
                imageView=itemView.findViewById(R.id.imageview);
                // getDimension returns pixels as a float, and the cast truncates it, so 48.75
                // becomes 48. The size is set once in the holder constructor, not on every bind.
                int iconSize=(int)itemView.getResources().getDimension(R.dimen.icon_size_large);
                imageView.getLayoutParams().width=iconSize;
                imageView.getLayoutParams().height=iconSize;
                int padding=(int)itemView.getResources().getDimension(R.dimen.xxx_small);
                imageView.setPadding(padding,padding,padding,padding);
            }
        }
    }
}
