/*
 * Callback that receives the clicked view and a typed payload for that click.
 */
package com.ralviria.foldergallery.adapter;

import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(View view, T eventData);
}
