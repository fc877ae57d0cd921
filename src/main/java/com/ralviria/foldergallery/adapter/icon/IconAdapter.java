package com.ralviria.foldergallery.adapter.icon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;

/**
 * Grid adapter that shows each asset path as an icon; a tap reports that same path to the
 * listener.
 */
public class IconAdapter extends BaseAdapter {
    private ImageView iconView;

    private ArrayList<String> items = new ArrayList<>();
    private Context context;
    private IconAdapter.OnItemClickListener listener;

    public IconAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.items = paths;

    }

    /**
     * Returns this so the listener can be set in the same expression as the constructor.
     */
    public IconAdapter setOnItemClickListener(IconAdapter.OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.icon_sticker_item, null);

        iconView = view.findViewById(R.id.img_icon);

        // Captured for this call, so each click listener reports the path of the row it was built
        // for.
        final String path = items.get(position);
        ImageLoader
                .getInstance()
                .displayImage("assets://" + items.get(position), iconView);

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (listener != null)
                    listener.onIconClick(path);
            }
        });

        return view;
    }

    public interface OnItemClickListener {
        void onIconClick(String item);
    }
}
