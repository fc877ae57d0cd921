/*
 * Draws each entry of a PowerMenu as a line of black text, reusing row views when the list
 * recycles them, then lets the base adapter finish the row.
 */
package com.ralviria.foldergallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.videomaker.photovideos.pro.R;

public class TitleMenuAdapter extends com.skydoves.powermenu.MenuBaseAdapter<String> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		// Get context
		Context context = parent.getContext();

		// Inflate the layout of the item
		if (convertView == null) {
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_title_menu, parent, false);
		}

		String item = getItem(position);

		TextView itemTitle = convertView.findViewById(R.id.item_title);
		itemTitle.setText(item);
		itemTitle.setTextColor(Color.BLACK);

		// return views
		return super.getView(position, convertView, parent);
	}



	@Override
	public void setSelectedPosition(int position) {
		notifyDataSetChanged();
	}



}
