// Stands in for com.skydoves.powermenu.MenuBaseAdapter, the menu adapter base (served only for AndroidX): the items and the selected position.
package com.skydoves.powermenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MenuBaseAdapter<T> extends BaseAdapter {
    final List<T> items = new ArrayList<>();
    int selectedPosition = -1;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Subclasses bind convertView and return it through here. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    /** Selects the item at position. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
